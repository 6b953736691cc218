package com.tencent.ysdk.shell;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Loads the default TLS context and trust managers once, before the first HTTPS connection; its
 * socket factory makes the HTTPS sockets.
 */
public final class SecurityInitializer {
    private static SSLContext sslContext;

    public static synchronized void init() throws Exception {
        if (sslContext == null) {
            // Stored only after init succeeds, so a failed call leaves null and a later call
            // retries.
            SSLContext context = SSLContext.getInstance("TLS");
            // Nulls select the platform's default key managers, trust managers and random source.
            context.init(null, null, null);
            sslContext = context;
        }
    }

    /**
     * The loaded context's socket factory, or the default one while init has not succeeded.
     */
    public static synchronized SSLSocketFactory getSocketFactory() {
        return sslContext == null ? HttpsURLConnection.getDefaultSSLSocketFactory() : sslContext.getSocketFactory();
    }
}
