package io.dcloud.uniplugin.foreignbean;

import io.dcloud.uniplugin.homebean.AsrParams;

/** Dictation on the overseas API takes the same options, and the region. */
public class AsrForeignParams extends AsrParams {
    private Integer regionType;

    public Integer getRegionType() {
        return regionType;
    }

    public void setRegionType(Integer regionType) {
        this.regionType = regionType;
    }
}
