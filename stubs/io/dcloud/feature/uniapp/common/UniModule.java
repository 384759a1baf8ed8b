package io.dcloud.feature.uniapp.common;

import android.content.Context;

/**
 * Stand-in for the uni-app runtime's module base class (the host program is not served). The host
 * hands the module its instance, whose context is the app's, and calls onActivityDestroy when the
 * activity goes.
 */
public abstract class UniModule {

    public UniSDKInstance mUniSDKInstance;

    public void onActivityDestroy() {
    }

    /** The host's per-page instance, reduced to the context the modules ask it for. */
    public static class UniSDKInstance {
        private final Context context;

        public UniSDKInstance(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }
    }
}
