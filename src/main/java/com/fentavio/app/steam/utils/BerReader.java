package com.fentavio.app.steam.utils;

import com.fentavio.app.steam.exception.BerDecodeException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an RSA public key in DER (BER) form: either a bare RSAPublicKey (SEQUENCE of modulus and
 * exponent) or one wrapped in a SubjectPublicKeyInfo (algorithm, then a BIT STRING holding it).
 */
public class BerReader {
    private static final int TAG_INTEGER = 0x02;
    private static final int TAG_BIT_STRING = 0x03;
    private static final int TAG_OCTET_STRING = 0x04;
    private static final int TAG_SEQUENCE = 0x30;

    private final byte[] data;

    public BerReader(List<Byte> bytes) {
        data = new byte[bytes.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = bytes.get(i);
        }
    }

    /** The key's modulus and public exponent, in that order. */
    public BigInteger[] decode() throws BerDecodeException {
        List<BigInteger> integers = new ArrayList<>();
        readElements(0, data.length, integers);
        if (integers.size() < 2) {
            throw new BerDecodeException("no RSA modulus and exponent found", data.length);
        }
        return new BigInteger[]{integers.get(0), integers.get(1)};
    }

    private void readElements(int start, int end, List<BigInteger> integers) throws BerDecodeException {
        int position = start;
        while (position < end) {
            int tag = data[position++] & 0xFF;
            if (position >= end) {
                throw new BerDecodeException("truncated element", position);
            }
            int length = data[position++] & 0xFF;
            if ((length & 0x80) != 0) {
                int count = length & 0x7F;
                if (count == 0 || count > 4 || position + count > end) {
                    throw new BerDecodeException("bad length", position);
                }
                length = 0;
                for (int i = 0; i < count; i++) {
                    length = (length << 8) | (data[position++] & 0xFF);
                }
            }
            if (length < 0 || position + length > end) {
                throw new BerDecodeException("length past the end", position);
            }
            switch (tag) {
                case TAG_INTEGER: {
                    byte[] value = new byte[length];
                    System.arraycopy(data, position, value, 0, length);
                    integers.add(new BigInteger(1, value));
                    break;
                }
                case TAG_SEQUENCE:
                case TAG_OCTET_STRING:
                    readElements(position, position + length, integers);
                    break;
                case TAG_BIT_STRING:
                    // first byte: number of unused bits
                    readElements(position + 1, position + length, integers);
                    break;
                default:
                    break;
            }
            position += length;
        }
    }
}
