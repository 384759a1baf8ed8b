/*
 * Holds one byte array. The setter keeps the given array itself, not a copy.
 */
package io.dcloud.uniplugin.homebean;

public class RtasrWriteNoRecordParams {
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
