/*
 * Finds the End Of Central Directory record with SigningBlockUtil.findEocd, reads the whole zip
 * comment that follows it and returns the payload bytes stored before the length and magic. A file
 * with no EOCD, or whose comment is too short or does not end with the magic, gives null. A stored
 * length that reaches past the comment's start throws IOException.
 */
package com.tencent.ysdk.shell;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads a channel stored at the end of the zip comment as
 * [payload][payload length, uint16 little-endian]["YSDKCHNL"].
 */
public final class V1ChannelUtil {
    private static final byte[] MAGIC = "YSDKCHNL".getBytes(StandardCharsets.US_ASCII);

    /**
     * Returns null when there is no zip comment ending with the magic.
     */
    public static byte[] readChannel(String apkPath) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apkPath, "r")) {
            long eocd = SigningBlockUtil.findEocd(file);
            if (eocd < 0) {
                return null;
            }
            int commentLength = SigningBlockUtil.readUInt16(file, eocd + 20);
            // Fewer bytes than the magic plus the two length bytes cannot hold a channel.
            if (commentLength < MAGIC.length + 2) {
                return null;
            }
            byte[] comment = new byte[commentLength];
            // The comment starts right after the fixed 22-byte EOCD record, and findEocd only
            // accepts a record whose comment runs to the end of the file.
            file.seek(eocd + 22);
            file.readFully(comment);
            int magicStart = commentLength - MAGIC.length;
            if (!Arrays.equals(Arrays.copyOfRange(comment, magicStart, commentLength), MAGIC)) {
                return null;
            }
            // Example: a 20-byte comment has the magic at 12..19 and the length in bytes 10 and
            // 11; a length of 5 returns bytes 5..9.
            int payloadLength = (comment[magicStart - 2] & 0xff) | ((comment[magicStart - 1] & 0xff) << 8);
            if (payloadLength > magicStart - 2) {
                throw new IOException("v1 channel length " + payloadLength + " exceeds the zip comment");
            }
            return Arrays.copyOfRange(comment, magicStart - 2 - payloadLength, magicStart - 2);
        }
    }
}
