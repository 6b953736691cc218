/*
 * Opens an HTTPS connection to targetUrl while sending targetHost as the Host header and checking
 * the server certificate against targetHost, so the URL's own host can differ from the certificate
 * name. Errors are only printed, and getConnection then returns null.
 */
package com.tencent.ysdk.shell;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpsConnection extends BaseHttpConnection {
    private HttpsURLConnection connection = null;

    public HttpsConnection(String targetUrl, final String targetHost) {
        try {
            // A failure here is printed, and the connection is still attempted.
            SecurityInitializer.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            URL url = new URL(targetUrl);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setSSLSocketFactory(new HttpsSocketFactory(connection));

            // 设置正确的Host
            connection.setRequestProperty("Host", targetHost);

            // 按目标Host校验证书
            connection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Ignores the hostname argument and runs the platform default verifier against
                    // targetHost.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(targetHost, session);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected HttpURLConnection getConnection() {
        return connection;
    }
}
