/*
 * Holds six request options, five strings and one boxed integer. The accessors store and return
 * each value as given, with no validation, conversion or defaults.
 */
package io.dcloud.uniplugin.foreignbean;

public class RtasrForeignParams {
    private String lang;
    private String ostDwa;
    private String pd;
    /**
     * The only numeric field is an Integer, so if it is never set its getter returns null, not 0.
     */
    private Integer ostSpkdia;
    private String ostDomain;
    private String ostAccent;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getOstDwa() {
        return ostDwa;
    }

    public void setOstDwa(String ostDwa) {
        this.ostDwa = ostDwa;
    }

    public String getPd() {
        return pd;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }

    public Integer getOstSpkdia() {
        return ostSpkdia;
    }

    public void setOstSpkdia(Integer ostSpkdia) {
        this.ostSpkdia = ostSpkdia;
    }

    public String getOstDomain() {
        return ostDomain;
    }

    public void setOstDomain(String ostDomain) {
        this.ostDomain = ostDomain;
    }

    public String getOstAccent() {
        return ostAccent;
    }

    public void setOstAccent(String ostAccent) {
        this.ostAccent = ostAccent;
    }
}
