/*
 * Supplies TLS parts for the network layer: a lazily built SSLContext set up with the platform's
 * default key and trust managers, the first default X509TrustManager, and a hostname verifier. The
 * verifier accepts any host that DispatchCenter reports as a known IP and otherwise defers to the
 * platform's default verifier. getTrustManager returns null until getSslContext has run.
 */
package com.obvalia.network;

import com.obvalia.network.hostswitcher.DispatchCenter;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLSocketClient {

    private static SSLContext sslContext;

    private static X509TrustManager trustManager;

    public static HostnameVerifier createHostnameVerifier() {
        final HostnameVerifier hv = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Known IP hosts skip the default hostname check; any exception from the default
                // verifier counts as a mismatch.
                if (DispatchCenter.isKnownIp(hostname)) {
                    return true;
                }
                try {
                    HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
                    return verifier.verify(hostname, session);
                } catch (Exception e) {
                    return false;
                }
            }
        };

        return hv;
    }

    /**
     * 获取创建SSLContext
     */
    public static SSLContext getSslContext() {
        // Built once; init with nulls selects the default key managers, trust managers and random
        // source. The trust manager is captured only on the call that creates the context and only
        // when the first factory manager is an X509TrustManager.
        if (sslContext == null) {
            try {
                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, null);

                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);

                TrustManager[] managers = trustManagerFactory.getTrustManagers();
                if (managers != null && managers.length > 0) {
                    TrustManager manager = managers[0];
                    if (manager instanceof  X509TrustManager) {
                        trustManager = (X509TrustManager) manager;
                    }
                }
            } catch (Exception e) {

            }
        }
        return sslContext;
    }

    /**
     * get trust manager
     */
    public static X509TrustManager getTrustManager()
    {
        return trustManager;
    }
}
