/*
 * Combines several trust managers into one X509TrustManager that needs every X509 member to accept
 * a certificate chain; the first member to throw CertificateException ends the check. Members that
 * are not X509TrustManager are skipped, and trustManagers must be assigned before any method is
 * called.
 */
package com.obvalia.network;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

class CompositeTrustManager implements X509TrustManager {
    TrustManager[] trustManagers;
    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        for (TrustManager manager: trustManagers) {
            if (manager instanceof X509TrustManager) {
                ((X509TrustManager)manager).checkClientTrusted(x509Certificates, s);
            }
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        for (TrustManager manager: trustManagers) {
            if (manager instanceof X509TrustManager) {
                ((X509TrustManager)manager).checkServerTrusted(x509Certificates, s);
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Only the first X509 member's issuers are reported; with no such member an empty array is
        // returned.
        for (TrustManager manager: trustManagers) {
            if (manager instanceof X509TrustManager) {
                return ((X509TrustManager)manager).getAcceptedIssuers();
            }
        }
        return new X509Certificate[0];
    }
}
