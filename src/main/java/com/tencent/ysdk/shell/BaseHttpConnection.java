/*
 * Posts a url-encoded form over an HttpURLConnection that a subclass supplies, and turns a 200
 * answer into a ResponseJson. open picks the subclass by scheme: an https: address goes to
 * HttpsConnection with the URL's host. Any other address, or an https: one whose setup throws,
 * goes to PlainConnection. post is the only caller of getConnection and disconnects the connection
 * whether it returns a result, null or fails. Errors in any step are logged and become null, which
 * BaseResponse.parseCommon reads as a network error.
 */
package com.tencent.ysdk.shell;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends a form to a server and reads its JSON answer. https: addresses go through HttpsConnection,
 * http: ones through a plain connection.
 */
public abstract class BaseHttpConnection {
    /**
     * Applied to both connect and read, so a slow server can take about 10 s to accept and up to
     * 10 s between reads.
     */
    private static final int TIMEOUT_MS = 10000;

    protected abstract HttpURLConnection getConnection();

    public static BaseHttpConnection open(String targetUrl) {
        if (targetUrl.startsWith("https:")) {
            try {
                // If parsing the URL or building the HTTPS connection throws, the error is logged
                // and the same address falls through to PlainConnection.
                return new HttpsConnection(targetUrl, new URL(targetUrl).getHost());
            } catch (Exception e) {
                Logger.e("YSDK Http", e);
            }
        }
        return new PlainConnection(targetUrl);
    }

    /**
     * Posts the form url-encoded; returns null when the server cannot be reached, answers other
     * than 200 or not with JSON.
     */
    public ResponseJson post(Map<String, String> form) {
        HttpURLConnection connection = getConnection();
        // PlainConnection leaves its connection null when opening the URL failed.
        if (connection == null) {
            return null;
        }
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // A null value is sent empty: with {a=null, b="x y"} in that iteration order, the
                // body is a=&b=x+y, since URLEncoder writes a space as '+'.
                String value = e.getValue() == null ? "" : e.getValue();
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            // Closing the body before getResponseCode lets that call send the request and read the
            // status line.
            out.close();
            // Only exactly 200 counts, so a 204 or another 2xx also yields null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.error("YSDK Http", "http status " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, so the whole body is buffered before decoding.
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            // Throws JSONException when the body is not a JSON object, which the catch below turns
            // into null.
            return new ResponseJson(bytes.toString("UTF-8"));
        } catch (Exception e) {
            Logger.e("YSDK Http", e);
            return null;
        } finally {
            // Runs after the return value is computed, on success, non-200 and exception alike.
            connection.disconnect();
        }
    }

    private static class PlainConnection extends BaseHttpConnection {
        private HttpURLConnection connection;

        PlainConnection(String targetUrl) {
            try {
                // openConnection does not connect yet; if it throws, connection stays null and
                // post returns null.
                connection = (HttpURLConnection) new URL(targetUrl).openConnection();
            } catch (Exception e) {
                Logger.e("YSDK Http", e);
            }
        }

        @Override
        protected HttpURLConnection getConnection() {
            return connection;
        }
    }
}
