/*
 * Holds a text, a source language string, a target language string and a boxed Integer type. The
 * accessors are plain and check nothing.
 */
package io.dcloud.uniplugin.homebean;

public class ItsParams {
    private String text;
    private String fromLanguage;
    private String toLanguage;
    /**
     * Boxed, so a missing type stays null instead of defaulting to 0.
     */
    private Integer type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFromLanguage() {
        return fromLanguage;
    }

    public void setFromLanguage(String fromLanguage) {
        this.fromLanguage = fromLanguage;
    }

    public String getToLanguage() {
        return toLanguage;
    }

    public void setToLanguage(String toLanguage) {
        this.toLanguage = toLanguage;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
