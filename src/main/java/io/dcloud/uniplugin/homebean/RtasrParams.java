/*
 * Holds a source lang, a targetLang, a pd string and a boxed Integer roleType, with plain
 * accessors. Every field stays null until its setter runs.
 */
package io.dcloud.uniplugin.homebean;

public class RtasrParams {
    private String lang;
    private String targetLang;
    private String pd;
    private Integer roleType;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getTargetLang() {
        return targetLang;
    }

    public void setTargetLang(String targetLang) {
        this.targetLang = targetLang;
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
}
