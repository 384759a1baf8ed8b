package io.dcloud.uniplugin.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.uniplugin.XFService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The uni-app runtime's part, the host of the plug-in, run under Robolectric. It reads the calls
 * file named by -Dcalls, one call a line:
 * <pre>
 * XFModule its {"text":"你好","fromLanguage":"cn","toLanguage":"en","type":0}
 * XFService START_RECORDING
 * XFService asr {...}
 * wait 500
 * # a comment
 * </pre>
 * Each module gets one instance, as in the runtime, with the application as its context. The
 * JSON is converted to the method's parameter type with fastjson (a bare string stays a string),
 * and the callback prints "method invoke {json}" or "method keepAlive {json}". XFService is
 * created, started with a line's action and reached through its binder. "wait N" idles the main
 * looper while background threads run N ms. -Dmic=FILE.pcm plays that 16 kHz mono 16-bit file as
 * the microphone. At the end each module hears onActivityDestroy.
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppHost {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Map<String, UniModule> modules = new HashMap<>();
    private ServiceController<XFService> serviceController;
    private XFService service;
    private int startId;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ShadowAudioTrack.addAllowedNonPcmEncoding(AudioFormat.ENCODING_MP3);
        String mic = System.getProperty("mic");
        if (mic != null) {
            ShadowAudioRecord.setSourceProvider(new Microphone(Files.readAllBytes(Paths.get(mic))));
        }
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            call(line.trim());
        }
        for (UniModule module : modules.values()) {
            module.onActivityDestroy();
        }
        if (serviceController != null) {
            serviceController.destroy();
        }
    }

    private void call(String line) throws Exception {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        String[] parts = line.split("\\s+", 3);
        if (parts[0].equals("wait")) {
            waitFor(Long.parseLong(parts[1]));
            return;
        }
        System.out.println("> " + line);
        if (parts[0].equals("XFService") && parts[1].endsWith("_RECORDING")) {
            service();
            serviceController.withIntent(new Intent(parts[1])).startCommand(0, ++startId);
            return;
        }
        Object receiver = parts[0].equals("XFService") ? service() : modules.computeIfAbsent(parts[0], n -> load(n, context));
        String method = parts[1];
        Object result = invoke(receiver, method, parts.length > 2 ? parts[2] : null, printingCallback(method));
        if (result != null) {
            System.out.println(method + " return " + result);
        }
    }

    /** Makes a module as the runtime does, with the context handed in. */
    public static UniModule load(String name, Context context) {
        try {
            UniModule module = (UniModule) Class.forName("io.dcloud.uniplugin." + name)
                    .getDeclaredConstructor().newInstance();
            module.mUniSDKInstance = new UniModule.UniSDKInstance(context);
            return module;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no module " + name, e);
        }
    }

    /**
     * Calls a method of a module or of the service as the runtime does: the JSON converted to the
     * parameter's type (a bare string stays a string), the callback last.
     */
    public static Object invoke(Object receiver, String method, String json, UniJSCallback callback) throws Exception {
        for (Method m : receiver.getClass().getMethods()) {
            if (!m.getName().equals(method)) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == UniJSCallback.class) {
                    args[i] = callback;
                } else if (json != null) {
                    args[i] = types[i] == String.class && !json.startsWith("\"") ? json : JSON.parseObject(json, types[i]);
                }
            }
            try {
                return m.invoke(receiver, args);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        }
        throw new IllegalArgumentException("no method " + method + " in " + receiver.getClass().getSimpleName());
    }

    private static UniJSCallback printingCallback(String method) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println(method + " invoke " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                System.out.println(method + " keepAlive " + JSON.toJSONString(data));
            }
        };
    }

    private XFService service() {
        if (service == null) {
            serviceController = Robolectric.buildService(XFService.class).create();
            Intent intent = new Intent(context, XFService.class);
            service = ((XFService.RecordingBinder) serviceController.get().onBind(intent)).getService();
        }
        return service;
    }

    /** Idles the main looper while background threads run that long. */
    public static void waitFor(long ms) throws InterruptedException {
        for (long waited = 0; waited < ms; waited += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
