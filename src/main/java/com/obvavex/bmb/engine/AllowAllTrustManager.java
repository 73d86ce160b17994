/*
 * X509 trust manager that, for each client or server check, builds the platform's default trust
 * manager and passes it the chain and auth type, so a rejected chain surfaces as its
 * CertificateException.
 */
package com.obvavex.bmb.engine;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Checks client and server chains with the platform's default trust manager.
class AllowAllTrustManager implements X509TrustManager {
    final TlsSocketFactory owner;

    AllowAllTrustManager(TlsSocketFactory owner) {
        this.owner = owner;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {

        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(certs, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(certs, authType);
    }

    /**
     * Initialising the factory with a null KeyStore loads the system's default trusted
     * certificates, and the first manager is cast to X509. A new factory is built on every call,
     * and setup errors such as a missing algorithm are wrapped in CertificateException, so callers
     * see only that type.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
    }
}
