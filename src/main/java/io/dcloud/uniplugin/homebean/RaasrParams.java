/*
 * Holds seven options: an audio path, four other strings and two boxed integers. Plain accessors
 * store and return them unchanged.
 */
package io.dcloud.uniplugin.homebean;

public class RaasrParams {
    private String audioPath;
    /**
     * The two role fields are Integer, so an unset value is null rather than 0.
     */
    private Integer roleType;
    private Integer roleNum;
    private String language;
    private String pd;
    /**
     * transLanguage and resultType are plain strings; this class enforces no set of allowed values
     * for them.
     */
    private String transLanguage;
    private String resultType;

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public Integer getRoleType() {
        return roleType;
    }

    public void setRoleType(Integer roleType) {
        this.roleType = roleType;
    }

    public Integer getRoleNum() {
        return roleNum;
    }

    public void setRoleNum(Integer roleNum) {
        this.roleNum = roleNum;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPd() {
        return pd;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }

    public String getTransLanguage() {
        return transLanguage;
    }

    public void setTransLanguage(String transLanguage) {
        this.transLanguage = transLanguage;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }
}
