package com.fentavio.app.steam.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * A byte buffer that grows up to a maximum size; written through its output stream and read
 * with a {@link BufferReader}.
 */
public class GrowableByteBuffer {
    private final int maximumSize;
    private byte[] data;
    private int length;

    public GrowableByteBuffer(int maximumSize) {
        this.maximumSize = maximumSize;
        this.data = new byte[Math.min(maximumSize, 256)];
    }

    public OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                ensure(length + 1);
                data[length++] = (byte) b;
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                ensure(length + len);
                System.arraycopy(b, off, data, length, len);
                length += len;
            }
        };
    }

    private void ensure(int size) throws IOException {
        if (size > maximumSize) {
            throw new IOException("buffer full: " + size + " > " + maximumSize);
        }
        if (size > data.length) {
            data = Arrays.copyOf(data, Math.min(maximumSize, Math.max(size, data.length * 2)));
        }
    }

    byte get(int index) {
        return data[index];
    }

    public int size() {
        return length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(data, length);
    }
}
