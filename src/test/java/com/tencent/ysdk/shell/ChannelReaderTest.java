/*
 * Builds small zip files on disk with a channel string planted either in an APK signing block or
 * in the zip comment, then checks what ChannelReader.getChannelId extracts. block produces the
 * signing block bytes and apk splices them in front of the central directory, patching the end
 * record so the archive stays consistent. The second test points the activity's sourceDir at such
 * a file and checks that MCConfigXmlParser derives the index URL, app id and game id from the
 * channel. It also calls the parser's private makeIndexByChannel directly by reflection.
 */
package com.tencent.ysdk.shell;

import static java.nio.ByteOrder.LITTLE_ENDIAN;
import static org.junit.Assert.*;

import android.app.Activity;
import com.alvador.yyb.YSDKExeApi;
import com.prinetro.fire233.MCConfig;
import com.prinetro.fire233.MCConfigXmlParser;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {
    /**
     * The two ids the tests pass to block as the first pair's id; each is expected to lead to the
     * channel being read.
     */
    static final int V2 = 0x7109871a, V3 = 0xf05368c0;

    /** A signing block holding a one-byte pair per id, then the channel entry. */
    static byte[] block(String channel, int id) {
        byte[] v = channel.getBytes();
        // 13 counts the first pair (8-byte length, 4-byte id, 1 value byte) and 12 counts the
        // second pair's length and id. For the 17-byte "channelId=a12_g34" this gives n = 42, and
        // the buffer is 42 + 32 = 74 bytes.
        int n = 13 + 12 + v.length;
        // The 32 extra bytes are the leading and trailing 8-byte size fields plus the 16-byte
        // magic. Both size fields hold n + 24, which counts everything after the leading field.
        // Each pair's length counts its 4-byte id plus its value.
        return ByteBuffer.allocate(n + 32).order(LITTLE_ENDIAN).putLong(n + 24).putLong(5).putInt(id).put((byte) 0)
                .putLong(4 + v.length).putInt(0x71777777).put(v).putLong(n + 24).put("APK Sig Block 42".getBytes()).array();
    }

    /** A zip with the block spliced before its central directory and the comment appended. */
    static String apk(byte[] block, byte[] comment) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("a"));
            z.write(1);
        }
        byte[] zip = out.toByteArray();
        // Without a comment the end-of-central-directory record is the last 22 bytes, and its
        // offset 16 holds the central directory's start. ne is where that record will sit once the
        // block is inserted.
        int e = zip.length - 22, cd = ByteBuffer.wrap(zip).order(LITTLE_ENDIAN).getInt(e + 16), ne = e + block.length;
        // Writes the local entries, then the block, then the central directory and end record,
        // then the comment bytes.
        ByteBuffer b = ByteBuffer.allocate(zip.length + block.length + comment.length).order(LITTLE_ENDIAN)
                .put(zip, 0, cd).put(block).put(zip, cd, zip.length - cd).put(comment);
        // Moves the central directory offset past the inserted block and sets the comment length.
        // Without this the zip would still point at the old offset and the block would not sit
        // directly before the directory.
        b.putInt(ne + 16, cd + block.length).putShort(ne + 20, (short) comment.length);
        // Each call writes a fresh temp file, removed when the JVM exits.
        File f = File.createTempFile("chn", ".apk");
        f.deleteOnExit();
        Files.write(f.toPath(), b.array());
        return f.getPath();
    }

    @Test
    public void readsV3V2AndV1ChannelAndNullWhenMalformed() throws Exception {
        // A V3 block holding only the key=value line.
        assertEquals("a12_g34", ChannelReader.getChannelId(apk(block("channelId=a12_g34", V3), new byte[0])));
        // In the V2 block a comment line and a blank line before the entry are expected to be
        // skipped.
        assertEquals("a12_g34", ChannelReader.getChannelId(apk(block("# c\n\nchannelId=a12_g34", V2), new byte[0])));
        // Byte 18 is the first NUL after "x" plus the 17 characters of "channelId=a12_g34".
        // Setting it to 17 makes the two bytes before YSDKCHNL read 17 as a little-endian short,
        // the length of that text, leaving the leading x outside it.
        byte[] v1 = "xchannelId=a12_g34\0\0YSDKCHNL".getBytes();
        v1[18] = 17;
        // An empty block, so only the zip comment carries the channel.
        assertEquals("a12_g34", ChannelReader.getChannelId(apk(new byte[0], v1)));
        // One line without '=' makes the whole result null rather than being skipped.
        assertNull(ChannelReader.getChannelId(apk(block("channelId=a12_g34\nbroken", V3), new byte[0])));
    }

    @Test
    public void configIndexFollowsApkChannel() throws Exception {
        // updateActivity must receive the activity whose sourceDir points at the built file before
        // the parser runs.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        activity.getApplicationInfo().sourceDir = apk(block("channelId=a56_g78", V2), new byte[0]);
        YSDKExeApi.updateActivity(activity);
        new MCConfigXmlParser().parse(activity);
        MCConfig c = MCConfig.getInstance();
        // Channel a56_g78 gives app id 56 and game id 78 in both the URL and the config getters.
        assertEquals("https://portal.example/xdpt/yyb/56/78", c.getMcIndexUrl());
        assertEquals("56", c.getMcAppId());
        assertEquals("78", c.getMcGameId());

        // makeIndexByChannel is private static, hence reflection and a null receiver.
        Method m = MCConfigXmlParser.class.getDeclaredMethod("makeIndexByChannel", String.class, String.class);
        m.setAccessible(true);
        // With a well-formed channel, the result uses the douyin path with the channel's ids
        // rather than the passed URL's path.
        assertEquals("https://portal.example/xdpt/douyin/index/5/6", m.invoke(null, "a5_g6", "https://h/x/5/6"));
        // "a9_x" has no g part; the expected result is only the scheme and host of the passed URL.
        assertEquals("https://h", m.invoke(null, "a9_x", "https://h/index/1/2"));
        // The method also writes into the MCConfig singleton: app id 9 comes from "a9_x", while
        // game id 6 is left over from the earlier "a5_g6" call.
        assertEquals("9", c.getMcAppId());
        assertEquals("6", c.getMcGameId());
        // Without the underscore the passed URL comes back unchanged.
        assertEquals("https://h/index/1/2", m.invoke(null, "a9g6", "https://h/index/1/2"));
    }
}
