/*
 * Wraps the platform's default X509 trust manager and forwards every check to it, so chains and
 * accepted issuers are judged exactly as the default trust store judges them. The wrapped manager
 * is found once, in the constructor, and all three methods share it.
 */
package io.calvaza.android.statistics.sender.http;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of the collect client: checks the certificates against the system's trusted authorities.
 */
public class CalvazaX509TrustManager implements X509TrustManager {

    private final X509TrustManager systemTrustManager;

    public CalvazaX509TrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the default system trust store.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            // The loop does not stop at the first match, so if the factory returns several X509
            // trust managers, the last one is kept.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    found = (X509TrustManager) trustManager;
                }
            }
            systemTrustManager = found;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }
}
