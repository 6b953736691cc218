/*
 * Wraps SecurityInitializer's socket factory and sets the SNI server name on each new socket from
 * the connection's "Host" request property. Cipher suite queries pass straight through. All five
 * createSocket overloads go through withSni, so the name is set whichever one the HTTPS stack
 * calls. The delegate is taken when the factory is built, so it reflects whether
 * SecurityInitializer.init had succeeded by then.
 */
package com.tencent.ysdk.shell;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SecurityInitializer's SSLSocketFactory, but each socket sends the connection's "Host" request
 * property as SNI, so a connection made to an address presents the right name.
 */
public class HttpsSocketFactory extends SSLSocketFactory {
    /**
     * Fixed at construction; a later SecurityInitializer.init does not change this factory.
     */
    private final SSLSocketFactory delegate = SecurityInitializer.getSocketFactory();
    private final HttpsURLConnection connection;

    public HttpsSocketFactory(HttpsURLConnection connection) {
        this.connection = connection;
    }

    /**
     * Leaves the socket unchanged when Host is unset, not a valid SNI name, or SNI is unavailable
     * (below API 24).
     */
    private Socket withSni(Socket socket) {
        // Read when each socket is made, so Host must be set on the connection before it connects.
        String host = connection.getRequestProperty("Host");
        // SSLParameters.setServerNames and SNIHostName exist only from API 24; older devices get
        // the socket as the delegate built it.
        if (host != null && socket instanceof SSLSocket && Build.VERSION.SDK_INT >= 24) {
            try {
                SSLSocket sslSocket = (SSLSocket) socket;
                SSLParameters params = sslSocket.getSSLParameters();
                // Replaces any server names the delegate set. SNIHostName throws
                // IllegalArgumentException for a string that is not a valid host name.
                params.setServerNames(Collections.singletonList(new SNIHostName(host)));
                sslSocket.setSSLParameters(params);
            } catch (IllegalArgumentException e) {
                // The socket is still returned, with the delegate's own parameters.
                Logger.e("YSDK Http", e);
            }
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket s; the name still comes from Host, not from
        // the host argument.
        return withSni(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return withSni(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return withSni(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return withSni(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return withSni(delegate.createSocket(address, port, localAddress, localPort));
    }
}
