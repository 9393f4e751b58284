package com.fentavio.app.steam.utils;

import java.io.IOException;

/**
 * Base class that writes values into a {@link GrowableByteBuffer}.
 */
public abstract class BinaryBufferWriter {
    /**
     * Writer on the output stream of the buffer.
     */
    private final BufferWriter _writer;
    /**
     * Reader on the buffer.
     */
    private final BufferReader _reader;
    /**
     * Underlying byte buffer.
     */
    protected GrowableByteBuffer _buffer;

    /**
     * Initializes a new instance of the {@link BinaryBufferWriter} class.
     *
     * @param maximumSize Maximum size of stream.
     */
    public BinaryBufferWriter(int maximumSize) {
        // Reader and writer both work on this single buffer, so bytes written are visible to the
        // reader. The buffer must be built before either of them.
        this._buffer = new GrowableByteBuffer(maximumSize);
        this._reader = new BufferReader(this._buffer);
        this._writer = new BufferWriter(this._buffer.getOutputStream());
    }

    /**
     * Writes an integer to a stream.
     *
     * @param value Value to write to stream.
     */
    public void writeInt(int value) throws IOException {
        this._writer.writeInt(value);
    }

    /**
     * Writes bytes to stream.
     *
     * @param value Value to write to stream.
     */
    public void writeBytes(byte[] value) throws IOException {
        this._writer.write(value);
    }

    /**
     * Gets the underlying buffer.
     *
     * @return Buffer.
     */
    public GrowableByteBuffer getBuffer() {
        // Returns the live field, not a copy, so later writes appear in the returned buffer.
        return this._buffer;
    }
}
