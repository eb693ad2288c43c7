// Stand-in for com.huawei.agconnect.common.api.Client (AppGallery Connect core), which no registry
// serves: builds the OkHttpClient the AGC pieces send their requests with. Besides the system's
// trusted certificates it trusts the crash collector stand-in's self-signed certificate (the one in
// stubs/server/crash-collector.p12, for 127.0.0.1 and localhost), as the collector is reached over
// https only.
package com.huawei.agconnect.common.api;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class Client {
    /** The crash collector stand-in's certificate. */
    static final String COLLECTOR_CERT = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBpDCCAUqgAwIBAgIJAIwyRNtyA5hwMAoGCCqGSM49BAMCMDcxITAfBgNVBAoT\n"
            + "GENyYXNoIGNvbGxlY3RvciBzdGFuZC1pbjESMBAGA1UEAxMJMTI3LjAuMC4xMCAX\n"
            + "DTI2MTIxMjIyMjAyNVoYDzIxMjYxMTE4MjIyMDI1WjA3MSEwHwYDVQQKExhDcmFz\n"
            + "aCBjb2xsZWN0b3Igc3RhbmQtaW4xEjAQBgNVBAMTCTEyNy4wLjAuMTBZMBMGByqG\n"
            + "SM49AgEGCCqGSM49AwEHA0IABGXEHobze69L3QMkgaLP/JaZd3nV9tTU71v0Ezli\n"
            + "HHiAWzV+veKrlHe9fFkB9J7XG1zPE33mj5F14z6RsVjn5yijPTA7MB0GA1UdDgQW\n"
            + "BBRccC2cWtnlBwS5gw7ZctoLoW2WTjAaBgNVHREEEzARhwR/AAABgglsb2NhbGhv\n"
            + "c3QwCgYIKoZIzj0EAwIDSAAwRQIgeXrikLukn96jPdVh8i1CTtNgSIaNuLBeIsJN\n"
            + "i41MEEECIQCEsnG8vikAy5gifEPbaG1fxEwWuQoXQMx2m43BwlxJDg==\n"
            + "-----END CERTIFICATE-----\n";

    private Client() {
    }

    /**
     * A client running the interceptors in the given order before the network.
     */
    public static OkHttpClient build(Context context, List<Interceptor> interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        X509TrustManager trustManager = trustManager();
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("TLS unavailable", e);
        }
        return builder.build();
    }

    /**
     * Trusts the system's accepted issuers plus the collector stand-in's certificate.
     */
    private static X509TrustManager trustManager() {
        try {
            TrustManagerFactory system = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            system.init((KeyStore) null);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            int i = 0;
            for (TrustManager tm : system.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    for (X509Certificate issuer : ((X509TrustManager) tm).getAcceptedIssuers()) {
                        keyStore.setCertificateEntry("system" + (i++), issuer);
                    }
                }
            }
            Certificate collector = CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(COLLECTOR_CERT.getBytes(StandardCharsets.US_ASCII)));
            keyStore.setCertificateEntry("crash-collector", collector);
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
            throw new IllegalStateException("no X509TrustManager");
        } catch (Exception e) {
            throw new IllegalStateException("cannot set up trust", e);
        }
    }
}
