/*
 * Builds an https socket factory for the Apache HTTP client: a TLS context whose only trust
 * manager accepts every server chain is built first and handed to the base class, then host-name
 * checking is turned off.
 */
package com.welmerex.gaea.client.manager;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * An https socket factory for the HTTP client that accepts the server's certificate whatever
 * signed it (gateways with self-signed certificates).
 */
public class TrustAllSSLSocketFactory extends SSLSocketFactory
{
    public TrustAllSSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException
    {
        // The context is built in a static helper because super must be the first statement, so no
        // instance method can run before it.
        super(trustAllContext().getSocketFactory());
        // Without this, the base class's default host check would still reject hosts not named in
        // the certificate.
        setHostnameVerifier(ALLOW_ALL_HOSTNAME_VERIFIER);
    }

    private static SSLContext trustAllContext() throws NoSuchAlgorithmException, KeyManagementException
    {
        TrustManager trustAll = new X509TrustManager()
        {
            public void checkClientTrusted(X509Certificate[] chain, String authType)
            {
            }

            // An empty body throws nothing, so every chain passes.
            public void checkServerTrusted(X509Certificate[] chain, String authType)
            {
            }

            public X509Certificate[] getAcceptedIssuers()
            {
                return new X509Certificate[0];
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        // A null key manager array makes init fall back to the installed provider's default.
        context.init(null, new TrustManager[] { trustAll }, new SecureRandom());
        return context;
    }
}
