package com.fentavio.app.steam.utils;

import java.io.EOFException;

/**
 * Reads a {@link ByteBuffer2} from the start, numbers little-endian.
 */
public class BufferReader {
    private final ByteBuffer2 buffer;
    private int position;

    public BufferReader(ByteBuffer2 buffer) {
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
