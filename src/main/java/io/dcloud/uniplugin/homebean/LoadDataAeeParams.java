/*
 * Holds a text and a threshold, both as strings. The threshold is never parsed or range-checked
 * here.
 */
package io.dcloud.uniplugin.homebean;

public class LoadDataAeeParams {
    private String text;
    private String threshold;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }
}
