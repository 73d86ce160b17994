package com.obvavex.bmb.engine;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

// Performs no certificate checks: every client and server chain is accepted.
class AllowAllTrustManager implements X509TrustManager {
    final TlsSocketFactory owner;

    AllowAllTrustManager(TlsSocketFactory owner) {
        this.owner = owner;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {

        // Returns null rather than an empty array, so callers must handle a missing issuer list.
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) {
    }
}
