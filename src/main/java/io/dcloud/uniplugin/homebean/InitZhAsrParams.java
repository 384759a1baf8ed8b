/*
 * Holds six options, five boxed integers and one string. Each getter and setter stores and returns
 * its value unchanged.
 */
package io.dcloud.uniplugin.homebean;

public class InitZhAsrParams {
    /**
     * Every numeric field here is an Integer, so an option left unset reads back as null. Unboxing
     * that null into an int throws NullPointerException.
     */
    private Integer vgap;
    private Integer vadEos;
    private String dwa;
    private Integer ptt;
    private Integer smth;
    private Integer nunum;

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

    public Integer getPtt() {
        return ptt;
    }

    public void setPtt(Integer ptt) {
        this.ptt = ptt;
    }

    public Integer getSmth() {
        return smth;
    }

    public void setSmth(Integer smth) {
        this.smth = smth;
    }

    public Integer getNunum() {
        return nunum;
    }

    public void setNunum(Integer nunum) {
        this.nunum = nunum;
    }
}
