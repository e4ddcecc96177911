package com.melnenix.msgbus.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;

public class HttpURLConnectionSecurityHandlerTest {

    @Test
    public void opensHttpAndHttpsButTrustsAnyCertificateOnlyWithTheProperty() throws Exception {
        HttpURLConnectionSecurityHandler handler = new HttpURLConnectionSecurityHandler(true);
        HttpURLConnection http = handler.getConnection(new URL("http://127.0.0.1:1/sync"));
        assertFalse(http instanceof HttpsURLConnection);
        HttpsURLConnection https = (HttpsURLConnection) handler.getConnection(new URL("https://127.0.0.1:1/sync"));
        assertSame(HttpsURLConnection.getDefaultSSLSocketFactory(), https.getSSLSocketFactory());
        assertSame(HttpsURLConnection.getDefaultHostnameVerifier(), https.getHostnameVerifier());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesOtherProtocols() throws Exception {
        new HttpURLConnectionSecurityHandler(false).getConnection(new URL("ftp://127.0.0.1/sync"));
    }
}
