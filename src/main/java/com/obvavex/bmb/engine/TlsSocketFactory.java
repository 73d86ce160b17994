/*
 * Socket factory for the HTTP client that opens TLS through its own SSL context, built with the
 * platform's default trust managers, and checks the host name itself after each handshake. The key
 * store given to the constructor is passed on to the superclass.
 */
package com.obvavex.bmb.engine;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Field initialisers run after super(trustStore), so the context already exists when the
     * constructor body initialises it; getInstance can throw NoSuchAlgorithmException, which the
     * constructor declares.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore trustStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, java.security.UnrecoverableKeyException {
        super(trustStore);

        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);

        // With no key managers and the default random source, the client presents no certificate
        // of its own.
        this.sslContext.init(null, factory.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Wraps a socket that is already connected, layering TLS over it for the given host and
        // port.
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // The handshake is forced here so the session holds the peer certificates before the
        // host-name check below.
        sslSocket.startHandshake();
        // On a mismatch the socket is closed before the exception is thrown, so a rejected
        // connection does not stay open.
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
            sslSocket.close();
            throw new SSLPeerUnverifiedException("Host name '" + host + "' does not match the certificate");
        }
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket from the same context.
        return this.sslContext.getSocketFactory().createSocket();
    }
}
