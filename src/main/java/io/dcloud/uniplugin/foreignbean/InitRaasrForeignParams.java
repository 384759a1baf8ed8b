/*
 * Holds a region type and an API key, with plain getters and setters. InitRtasrForeignParams
 * inherits both fields unchanged, so a change here changes that class too.
 */
package io.dcloud.uniplugin.foreignbean;

public class InitRaasrForeignParams {
    private Integer regionType;
    private String apiKey;

    public Integer getRegionType() {
        return regionType;
    }

    public void setRegionType(Integer regionType) {
        this.regionType = regionType;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
