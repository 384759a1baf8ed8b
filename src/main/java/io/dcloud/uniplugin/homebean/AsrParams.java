/*
 * Holds five options, four strings and a boxed Integer, with plain accessors. AsrForeignParams
 * extends it and InitWorldAsrForeignParams extends that, so adding, renaming or removing a field
 * here changes both subclasses too.
 */
package io.dcloud.uniplugin.homebean;

public class AsrParams {
    private String language;
    private String domain;
    private String accent;
    /**
     * Boxed, so an unset value reads as null rather than 0.
     */
    private Integer vadEos;
    private String dwa;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAccent() {
        return accent;
    }

    public void setAccent(String accent) {
        this.accent = accent;
    }

    public Integer getVadEos() {
        return vadEos;
    }

    public void setVadEos(Integer vadEos) {
        this.vadEos = vadEos;
    }

    public String getDwa() {
        return dwa;
    }

    public void setDwa(String dwa) {
        this.dwa = dwa;
    }
}
