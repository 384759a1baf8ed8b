/*
 * Holds four strings with plain accessors: app id, API key, API secret and uid. InitAeeParams
 * extends it without adding fields, so changes here also change what that class carries.
 */
package io.dcloud.uniplugin.homebean;

public class InitParams {
    private String appId;
    private String apiKey;
    private String apiSecret;
    private String uid;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    public void setApiSecret(String apiSecret) {
        this.apiSecret = apiSecret;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
