/*
 * Holds one boxed Integer type, which is null until set rather than 0.
 */
package io.dcloud.uniplugin.homebean;

public class InitAudioTrackParams {
    private Integer type;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
