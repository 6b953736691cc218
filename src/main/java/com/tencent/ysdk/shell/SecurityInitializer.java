package com.tencent.ysdk.shell;

import javax.net.ssl.SSLContext;

/**
 * Loads the default TLS context and trust managers once, before the first HTTPS connection.
 */
public final class SecurityInitializer {
    private static SSLContext sslContext;

    public static synchronized void init() throws Exception {
        if (sslContext == null) {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            sslContext = context;
        }
    }
}
