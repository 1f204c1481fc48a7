/*
 * SSL socket factory that wraps a default TLS context's factory and adjusts every socket it hands
 * out. Each createSocket overload forwards its arguments unchanged to the delegate, then passes
 * the result through enableTLSOnSocket. That method narrows and extends the enabled protocol list
 * before the caller uses the socket. Cipher suite queries go straight to the delegate, so only
 * protocol selection differs from the default factory.
 */
package com.zalrebex.project.core.services.impl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLSSocketFactory extends SSLSocketFactory {
    private SSLSocketFactory delegate;

    public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source make the context use the platform
        // defaults for each.
        context.init(null, null, null);
        HttpsURLConnection.getDefaultSSLSocketFactory();
        this.delegate = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return this.enableTLSOnSocket(this.delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return this.enableTLSOnSocket(this.delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return this.enableTLSOnSocket(this.delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return this.enableTLSOnSocket(this.delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return this.enableTLSOnSocket(this.delegate.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket() throws IOException {
        // Even an unconnected socket has its protocols set here, so they apply when it is later
        // connected.
        return this.enableTLSOnSocket(this.delegate.createSocket());
    }

    // Keeps only the TLS protocols of the socket and makes sure TLSv1.1 and TLSv1.2 are enabled.
    private Socket enableTLSOnSocket(Socket socket) {
        // The instanceof test is already false for null; a plain non-SSL socket comes back
        // unchanged.
        if (socket != null && socket instanceof SSLSocket) {
            List<String> enabledProtocols = new ArrayList<>();
            SSLSocket secureSocket = (SSLSocket) socket;

            // Matching is case-insensitive on the protocol name; for example, an enabled list of
            // SSLv3 and TLSv1 keeps only TLSv1.
            for (String prot : secureSocket.getEnabledProtocols()) {
                if (prot.toUpperCase().contains("TLS")) {
                    enabledProtocols.add(prot);
                }
            }

            // Continuing the example, TLSv1.1 and then TLSv1.2 are appended, giving TLSv1,
            // TLSv1.1, TLSv1.2; the contains checks stop duplicates.
            if (!enabledProtocols.contains("TLSv1.1")) {
                enabledProtocols.add("TLSv1.1");
            }

            if (!enabledProtocols.contains("TLSv1.2")) {
                enabledProtocols.add("TLSv1.2");
            }

            // The JSSE socket rejects a name it does not support with IllegalArgumentException,
            // which would propagate out of createSocket.
            secureSocket.setEnabledProtocols(enabledProtocols.toArray(new String[enabledProtocols.size()]));
        }

        return socket;
    }
}
