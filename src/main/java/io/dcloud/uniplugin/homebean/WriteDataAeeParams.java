/*
 * Holds an int status, which is 0 until set, and a byte array that the setter keeps by reference,
 * not copied.
 */
package io.dcloud.uniplugin.homebean;

public class WriteDataAeeParams {
    private int status;
    private byte[] data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
