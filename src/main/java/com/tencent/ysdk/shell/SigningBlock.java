package com.tencent.ysdk.shell;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * A parsed APK Signing Block: its id-value pairs.
 */
public final class SigningBlock {
    static final String MAGIC = "APK Sig Block 42";

    private final Map<Integer, byte[]> values = new HashMap<>();

    /**
     * Parses a whole block: size, id-value pairs (uint64 length, uint32 id, value), size, magic;
     * all little-endian.
     */
    SigningBlock(byte[] block) throws ReadException {
        ByteBuffer buf = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN);
        long size = buf.getLong();
        // The leading size excludes itself; the trailing copy sits before the 16-byte magic. A
        // 32-byte block with size 24 holds no pairs.
        if (size != block.length - 8 || buf.getLong(block.length - 24) != size) {
            throw new ReadException("signing block sizes do not match");
        }
        // Stops the pair loop before the trailing size and magic.
        buf.limit(block.length - 24);
        while (buf.hasRemaining()) {
            if (buf.remaining() < 8) {
                throw new ReadException("truncated pair length");
            }
            long len = buf.getLong();
            // len counts the 4-byte id, so 12 means an 8-byte value. Bounding by remaining also
            // keeps the int cast exact.
            if (len < 4 || len > buf.remaining()) {
                throw new ReadException("bad pair length " + len);
            }
            int id = buf.getInt();
            byte[] value = new byte[(int) len - 4];
            buf.get(value);
            // A repeated id keeps the last value.
            values.put(id, value);
        }
    }

    /**
     * Returns the value stored under id, or null.
     */
    byte[] get(int id) {
        // Returns the stored array itself, not a copy.
        return values.get(id);
    }

    public static class ReadException extends Exception {
        ReadException(String message) {
            super(message);
        }
    }
}
