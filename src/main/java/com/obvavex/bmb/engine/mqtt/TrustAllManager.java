/*
 * Package-private X509TrustManager built around the TrustAllSocketFactory passed to its
 * constructor, which it keeps in owner.
 */
package com.obvavex.bmb.engine.mqtt;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {

    final TrustAllSocketFactory owner;

    TrustAllManager(TrustAllSocketFactory owner) {
        this.owner = owner;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) {
        // Do nothing.
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) {
        // Do nothing.
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
