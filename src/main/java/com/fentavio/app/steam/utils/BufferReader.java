package com.fentavio.app.steam.utils;

import java.io.EOFException;

/**
 * Reads a {@link GrowableByteBuffer} from the start, numbers little-endian.
 */
public class BufferReader {
    private final GrowableByteBuffer buffer;
    private int position;

    public BufferReader(GrowableByteBuffer buffer) {
        this.buffer = buffer;
    }

    public int readByte() throws EOFException {
        if (position >= buffer.size()) {
            throw new EOFException();
        }
        return buffer.get(position++) & 0xFF;
    }

    public int readInt() throws EOFException {
        return readByte() | (readByte() << 8) | (readByte() << 16) | (readByte() << 24);
    }
}
