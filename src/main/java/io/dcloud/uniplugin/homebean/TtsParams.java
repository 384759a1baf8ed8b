/*
 * Holds six options, three strings and three boxed integers, each with a plain getter and setter.
 */
package io.dcloud.uniplugin.homebean;

public class TtsParams {
    private String text;
    private String vcn;
    /**
     * speed, pitch and volume are Integer and have no range check here. One that is never set
     * reads as null.
     */
    private Integer speed;
    private Integer pitch;
    private Integer volume;
    private String aue;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getVcn() {
        return vcn;
    }

    public void setVcn(String vcn) {
        this.vcn = vcn;
    }

    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public Integer getPitch() {
        return pitch;
    }

    public void setPitch(Integer pitch) {
        this.pitch = pitch;
    }

    public Integer getVolume() {
        return volume;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    public String getAue() {
        return aue;
    }

    public void setAue(String aue) {
        this.aue = aue;
    }
}
