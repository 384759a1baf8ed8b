package io.dcloud.uniplugin.foreignbean;

public class InitWorldAsrForeignParams {
    private Integer regionType;
    private String language;
    private String domain;
    private String accent;
    private Integer vgap;
    private Integer vadEos;
    private String dwa;
    private Integer nunum;

    public Integer getRegionType() {
        return regionType;
    }

    public void setRegionType(Integer regionType) {
        this.regionType = regionType;
    }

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

    public Integer getVgap() {
        return vgap;
    }

    public void setVgap(Integer vgap) {
        this.vgap = vgap;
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

    public Integer getNunum() {
        return nunum;
    }

    public void setNunum(Integer nunum) {
        this.nunum = nunum;
    }
}
