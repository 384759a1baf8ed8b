/*
 * Holds seven options, four strings and three boxed integers. The accessors do no validation or
 * conversion.
 */
package io.dcloud.uniplugin.homebean;

public class RtasrModelParams {
    private String lang;
    private String pd;
    private Integer roleType;
    /**
     * featureIds is held as a single string; this class does not split it into separate ids.
     */
    private String featureIds;
    /**
     * engSpkMatch and engVadMdn, like roleType, are Integer, so they read as null when never set.
     */
    private Integer engSpkMatch;
    private String engPunc;
    private Integer engVadMdn;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getPd() {
        return pd;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }

    public Integer getRoleType() {
        return roleType;
    }

    public void setRoleType(Integer roleType) {
        this.roleType = roleType;
    }

    public String getFeatureIds() {
        return featureIds;
    }

    public void setFeatureIds(String featureIds) {
        this.featureIds = featureIds;
    }

    public Integer getEngSpkMatch() {
        return engSpkMatch;
    }

    public void setEngSpkMatch(Integer engSpkMatch) {
        this.engSpkMatch = engSpkMatch;
    }

    public String getEngPunc() {
        return engPunc;
    }

    public void setEngPunc(String engPunc) {
        this.engPunc = engPunc;
    }

    public Integer getEngVadMdn() {
        return engVadMdn;
    }

    public void setEngVadMdn(Integer engVadMdn) {
        this.engVadMdn = engVadMdn;
    }
}
