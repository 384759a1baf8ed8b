/*
 * Holds six request options: an audio path, a pd string, a language string and three boxed
 * integers. Each has a plain getter and setter.
 */
package io.dcloud.uniplugin.homebean;

public class RaasrModelParams {
    private String audioPath;
    /**
     * roleType, roleNum and duration are Integer, so each can be null. Code that unboxes them has
     * to check for null first, or it throws NullPointerException.
     */
    private Integer roleType;
    private Integer roleNum;
    private String pd;
    private String language;
    private Integer duration;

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

    public String getPd() {
        return pd;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}
