/*
 * Holds five options for one request: an audio path, two boxed integers and two more strings. Each
 * is read and written only through its getter and setter, with no checks or defaults.
 */
package io.dcloud.uniplugin.foreignbean;

public class RaasrForeignParams {
    private String audioPath;
    /**
     * Integer rather than int, so an unset value stays null and can be told apart from 0.
     */
    private Integer ostVsppOn;
    private Integer ostSpeakerNum;
    private String language;
    private String pd;

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public Integer getOstVsppOn() {
        return ostVsppOn;
    }

    public void setOstVsppOn(Integer ostVsppOn) {
        this.ostVsppOn = ostVsppOn;
    }

    public Integer getOstSpeakerNum() {
        return ostSpeakerNum;
    }

    public void setOstSpeakerNum(Integer ostSpeakerNum) {
        this.ostSpeakerNum = ostSpeakerNum;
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
}
