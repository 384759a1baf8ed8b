package io.dcloud.uniplugin.foreignbean;

/** The multilingual model on the overseas API takes dictation's options, and vgap and nunum. */
public class InitWorldAsrForeignParams extends AsrForeignParams {
    private Integer vgap;
    private Integer nunum;

    public Integer getVgap() {
        return vgap;
    }

    public void setVgap(Integer vgap) {
        this.vgap = vgap;
    }

    public Integer getNunum() {
        return nunum;
    }

    public void setNunum(Integer nunum) {
        this.nunum = nunum;
    }
}
