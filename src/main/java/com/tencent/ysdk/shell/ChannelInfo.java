package com.tencent.ysdk.shell;

import java.io.IOException;
import java.io.StringReader;
import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * A channel payload: UTF-8 java.util.Properties text.
 */
public class ChannelInfo {
    private final Properties properties = new Properties();

    /**
     * Rule: blank and '#' lines are skipped; every other line must be key=value with a non-empty
     * key, and there must be at least one.
     */
    public void parse(byte[] bytes) throws ProtocolException {
        String text = bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
        boolean hasPair = false;
        // This pass rejects lines Properties would accept, such as "key:value" or "key value".
        for (String line : text.split("\r\n|\r|\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // "=x" (empty key) and "key:value" are rejected; "k=" passes with an empty value.
            if (line.indexOf('=') <= 0) {
                throw new ProtocolException("malformed channel line: " + line);
            }
            hasPair = true;
        }
        if (!hasPair) {
            throw new ProtocolException("empty channel payload");
        }
        try {
            // Each call loads into the same Properties, so repeated parses merge; a later
            // duplicate key wins.
            properties.load(new StringReader(text));
        } catch (IOException | IllegalArgumentException e) {
            throw new ProtocolException("malformed channel payload: " + e);
        }
    }

    public Properties getProperties() {
        return properties;
    }
}
