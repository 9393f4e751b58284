package com.fentavio.app.steam.network;

/**
 * A reusable buffer holding one packet's bytes, lent out by a {@link Connection}.
 */
public class Packet {
    private byte[] data;
    private int length;

    public Packet(int capacity) {
        this.data = new byte[capacity];
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }

    public void setData(byte[] bytes, int length) {
        if (data.length < length) {
            data = new byte[length];
        }
        System.arraycopy(bytes, 0, data, 0, length);
        this.length = length;
    }

    void reset() {
        length = 0;
    }
}
