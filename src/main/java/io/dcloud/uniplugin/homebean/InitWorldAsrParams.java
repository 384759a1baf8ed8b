/*
 * Holds two boxed integers and one string, with plain accessors. It shares no type with
 * InitWorldAsrForeignParams, so a field with the same name in both classes is set separately.
 */
package io.dcloud.uniplugin.homebean;

public class InitWorldAsrParams {
    private Integer vgap;
    private Integer vadEos;
    private String ln;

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

    public String getLn() {
        return ln;
    }

    public void setLn(String ln) {
        this.ln = ln;
    }
}
