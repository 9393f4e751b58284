package com.fentavio.app.steam.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes numbers little-endian, as the Steam protocol stores them.
 */
public class BufferWriter extends FilterOutputStream {

    public BufferWriter(OutputStream out) {
        super(out);
    }

    public void writeInt(int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >>> 8) & 0xFF);
        out.write((value >>> 16) & 0xFF);
        out.write((value >>> 24) & 0xFF);
    }

    @Override
    public void write(byte[] b) throws IOException {
        out.write(b, 0, b.length);
    }
}
