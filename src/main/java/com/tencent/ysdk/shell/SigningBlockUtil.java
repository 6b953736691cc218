package com.tencent.ysdk.shell;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads the APK Signing Block that sits just before the zip central directory.
 */
public final class SigningBlockUtil {
    /**
     * Entry IDs in the signing block's id-value pairs.
     */
    private static final int V2_ID = 0x7109871a;
    private static final int V3_ID = 0xf05368c0;
    private static final int CHANNEL_ID = 0x71777777;
    private static final int EOCD_SIG = 0x06054b50;
    /**
     * Fixed part of the EOCD record. The comment length sits at offset 20 and the comment starts
     * at 22.
     */
    private static final int EOCD_SIZE = 22;

    public static boolean hasV3Block(String apkPath) throws IOException {
        return hasId(apkPath, V3_ID);
    }

    public static boolean hasV2Block(String apkPath) throws IOException {
        return hasId(apkPath, V2_ID);
    }

    /**
     * Returns the channel entry's bytes, or null when there is no block or no channel entry.
     */
    public static byte[] readChannelValue(String apkPath) throws IOException, SigningBlock.ReadException {
        // A null block means no magic was found. The entry lookup can also give null.
        SigningBlock block = readBlock(apkPath);
        return block == null ? null : block.get(CHANNEL_ID);
    }

    /**
     * A block that cannot be parsed counts as absent.
     */
    private static boolean hasId(String apkPath, int id) throws IOException {
        // A parse failure is logged and reported as absent. An IOException still propagates.
        try {
            SigningBlock block = readBlock(apkPath);
            return block != null && block.get(id) != null;
        } catch (SigningBlock.ReadException e) {
            Logger.e("YSDK Channel", e);
            return false;
        }
    }

    /**
     * Returns null when no block magic precedes the central directory.
     */
    private static SigningBlock readBlock(String apkPath) throws IOException, SigningBlock.ReadException {
        try (RandomAccessFile file = new RandomAccessFile(apkPath, "r")) {
            long eocd = findEocd(file);
            if (eocd < 0) {
                return null;
            }
            // Offset 16 of the EOCD holds the central directory's start. It is read unsigned, so
            // values above 2^31 stay positive.
            long cdOffset = readUInt32(file, eocd + 16);
            // At least 32 bytes must precede the central directory: the block's leading 8-byte
            // size plus its 24-byte footer.
            if (cdOffset < 32 || cdOffset > eocd) {
                return null;
            }
            // The footer is the size as 8 bytes little-endian, then the 16-byte magic.
            byte[] footer = new byte[24];
            file.seek(cdOffset - 24);
            file.readFully(footer);
            if (!Arrays.equals(Arrays.copyOfRange(footer, 8, 24), SigningBlock.MAGIC.getBytes(StandardCharsets.US_ASCII))) {
                return null;
            }
            // The size is little-endian, so bytes are folded from the last to the first.
            long size = 0;
            for (int i = 7; i >= 0; i--) {
                size = (size << 8) | (footer[i] & 0xff);
            }
            // The size excludes the leading 8-byte size field. So 24 is the smallest block, and
            // size + 8 must fit before the central directory.
            if (size < 24 || size > cdOffset - 8) {
                throw new SigningBlock.ReadException("bad signing block size " + size);
            }
            // This reads the whole block with its leading size. For example, size 4088 reads 4096
            // bytes ending at cdOffset.
            byte[] block = new byte[(int) size + 8];
            file.seek(cdOffset - block.length);
            file.readFully(block);
            return new SigningBlock(block);
        }
    }

    /**
     * Returns the offset of the End Of Central Directory record (searched back over a zip comment
     * of up to 65535 bytes), or -1.
     */
    static long findEocd(RandomAccessFile file) throws IOException {
        long length = file.length();
        // Scans back from the last place a record fits to where a 65535-byte comment would start.
        // The match nearest the end wins.
        for (long pos = length - EOCD_SIZE; pos >= Math.max(0, length - EOCD_SIZE - 0xffff); pos--) {
            // Requiring the comment length to reach exactly to the end rejects signature bytes
            // that occur inside a comment.
            if (readUInt32(file, pos) == (EOCD_SIG & 0xffffffffL)
                    && readUInt16(file, pos + 20) == length - pos - EOCD_SIZE) {
                return pos;
            }
        }
        return -1;
    }

    static int readUInt16(RandomAccessFile file, long pos) throws IOException {
        file.seek(pos);
        // Little-endian, low byte first.
        return file.read() | (file.read() << 8);
    }

    private static long readUInt32(RandomAccessFile file, long pos) throws IOException {
        // Built in a long so the 32-bit value stays unsigned.
        return readUInt16(file, pos) | ((long) readUInt16(file, pos + 2) << 16);
    }
}
