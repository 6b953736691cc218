/*
 * Finds an APK's channel id by parsing channel bytes from the signing block when a v3 or v2 block
 * exists, and falls back to the v1 reader only when no signing-block bytes were read. A parse
 * failure becomes null rather than an exception, while other I/O errors reach the caller.
 */
package com.tencent.ysdk.shell;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.Properties;

public final class ChannelReader {

    /**
     * Only ProtocolException is turned into null; any other IOException from parse propagates.
     */
    private static ChannelInfo parseChannelInfo(byte[] channelBytes) throws IOException {
        ChannelInfo channelInfo = new ChannelInfo();
        try {
            channelInfo.parse(channelBytes);
        } catch (ProtocolException e) {
            Logger.e("YSDK Channel", e);
            channelInfo = null;
        }
        return channelInfo;
    }

    /**
     * Returns null when no channel info is found, and also when the parsed properties lack
     * "channelId".
     */
    public static String getChannelId(String apkPath) throws IOException {
        ChannelInfo channelInfo = readChannelInfo(apkPath);
        if (channelInfo == null) {
            return null;
        }
        Properties channelProps = channelInfo.getProperties();
        return channelProps.getProperty("channelId");
    }


    private static ChannelInfo readChannelInfo(String apkPath) throws IOException {
        boolean hasV3Signature = SigningBlockUtil.hasV3Block(apkPath);

        // read channel bytes
        byte[] channelBytes = null;
        ChannelInfo channelInfo = null;
        String signatureType;
        if (hasV3Signature) {
            channelBytes = readChannelBytes(apkPath);
        }
        if (channelBytes != null) {
            channelInfo = parseChannelInfo(channelBytes);
        }
        if (channelInfo != null) {
            signatureType = "v3";
        } else {
            // v3签名未读到渠道号, 先尝试读 v2签名的渠道号
            // 如果v2未配置渠道号，再尝试读取v1的渠道号
            boolean hasV2Signature = SigningBlockUtil.hasV2Block(apkPath);
            if (hasV2Signature) {
                // The same signing-block read as the v3 branch; readChannelBytes takes no
                // signature version.
                channelBytes = readChannelBytes(apkPath);
            }
            if (channelBytes != null) {
                channelInfo = parseChannelInfo(channelBytes);
            }
            if (channelInfo == null) {
                // V1 is tried only when neither branch read any bytes; bytes that were read but
                // failed to parse skip it and are parsed once more, which returns null again.
                if (channelBytes == null) {
                    Logger.d("YSDK Channel", "v3 " + hasV3Signature + " , v2 " + hasV2Signature);
                    // v3 v2都未配置渠道号，尝试使用v1签名
                    channelBytes = V1ChannelUtil.readChannel(apkPath);
                }
                if (channelBytes == null) {
                    return null;
                }
                return parseChannelInfo(channelBytes);
            }
            signatureType = "v2";
        }
        Logger.d("YSDK Channel", signatureType);
        return channelInfo;
    }

    /**
     * A signing-block ReadException is logged and yields null; other IOExceptions propagate.
     */
    private static byte[] readChannelBytes(String apkPath) throws IOException {
        byte[] channelBytes = null;
        try {
            channelBytes = SigningBlockUtil.readChannelValue(apkPath);
        } catch (SigningBlock.ReadException e) {
            Logger.e("YSDK Channel", e);
        }
        return channelBytes;
    }


}
