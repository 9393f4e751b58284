/*
 * Packs bit fields into one long: readBits extracts a field and writeBits replaces one, and an
 * unset value counts as zero.
 */
package com.fentavio.app.steam.entity;

public class PackedLong {
    /**
     * Null until the long constructor or writeBits sets it, so getValue can return null.
     */
    private Long value;

    public PackedLong() {
    }

    public PackedLong(long num) {
        value = num;
    }

    public Long getValue() {
        return value;
    }

    /**
     * length works as a bit mask, not a bit count. For value 176 (binary 10110000), start 4 and
     * length 15, the result is 11.
     */
    public long readBits(short start, long length) {
        long result = value == null ? 0L : value;
        result = result >> start;
        result = result & length;

        return result;
    }

    /**
     * Clears the bits under the mask and ORs in data trimmed to the mask. On 176 with start 4,
     * length 15 and data 3, the mask is 240, data becomes 48, and value becomes 48.
     */
    public void writeBits(short start, long length, long data) {
        long mask = length << start;
        data = (data & length) << start;
        long current = value == null ? 0L : value;
        value = (current & ~mask) | data;
    }
}
