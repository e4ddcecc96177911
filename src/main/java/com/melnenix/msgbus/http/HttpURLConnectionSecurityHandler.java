/*
 * Opens an HTTP or HTTPS connection for a URL and, for HTTPS, can replace the connection's socket
 * factory and host name verifier with ones built here. The constructor decides once whether that
 * mode is active: both the caller's flag and the system property must allow it, and the mode falls
 * back to default handling if the SSL context cannot be built. getConnection then dispatches on
 * the protocol, and only HTTPS connections are changed.
 */
package com.melnenix.msgbus.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A helper class to let us switch between untrusted and trusted http/https connections.
 * Untrusted connections are only allowed when the system property
 * "com.ibm.melnenix.dsf.allow.untrusted.ssl" is set to true.
 * 
 */
public class HttpURLConnectionSecurityHandler {

    /**
     * Read once when the class loads, so setting the property later has no effect; any value other
     * than "true" (case ignored by Boolean.valueOf) leaves this false.
     */
    private static final boolean INSECURE_SSL_ACCESS_ENABLED = 
                Boolean.valueOf( System.getProperty("com.ibm.melnenix.dsf.allow.untrusted.ssl", "false") ).booleanValue() ;

    private static final Logger LOG = LoggerFactory.getLogger( HttpURLConnectionSecurityHandler.class );

    private final SSLSocketFactory trustingSecureSocketFactory;
    private final HostnameVerifier hostNameVerifier;
    private final boolean doAllowUntrustedConnections;

    public HttpURLConnectionSecurityHandler( boolean allowUntrustedConnections ) {

        SSLSocketFactory theFactory = null;
        HostnameVerifier theVerifier = null;

        // The caller's request counts only when the property also allows it; for example true &&
        // false gives false, and no SSL context is built.
        allowUntrustedConnections = allowUntrustedConnections && INSECURE_SSL_ACCESS_ENABLED ;

        if( allowUntrustedConnections ) {
            X509TrustManager tm[] = { new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            } };

           try {
               SSLContext sslCtx = SSLContext.getInstance("SSL");
               sslCtx.init(null, tm, new SecureRandom());
               theFactory = sslCtx.getSocketFactory();
               theVerifier = new HostnameVerifier() {

                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
                
            };
           } catch( Exception e ) {
               // On failure the factory and verifier stay null, so the flag computed below ends
               // false and connections keep default handling.
               LOG.error( "Unable to suport untrusted SSL connections.", e );            
           }
        }

        this.trustingSecureSocketFactory = theFactory;
        this.hostNameVerifier = theVerifier;
        // True only when the mode was requested, permitted by the property, and both helpers were
        // built.
        this.doAllowUntrustedConnections = allowUntrustedConnections &&
                (trustingSecureSocketFactory != null) && (hostNameVerifier != null) ;
    }

    public HttpURLConnection getConnection( java.net.URL url ) throws IOException {

        String protocol = url.getProtocol();
        // Lower-casing lets "HTTPS" and "https" match the same branch.
        if( protocol != null ) {
            protocol = protocol.toLowerCase();
        }

        if( "https".equals( protocol ) ) {
            return handleHttps( url );
        }
        if( "http".equals( protocol ) ) {
            return handleHttp( url );
        }
        // Any other scheme, such as ftp or file, is rejected instead of being opened.
        throw new IllegalArgumentException( "Unsupported protocol: [" + url.getProtocol() + "]" );
    }

    private HttpURLConnection handleHttps( URL url ) throws IOException {

        HttpsURLConnection con = (HttpsURLConnection)url.openConnection();

        // When the flag is false the connection keeps its default socket factory and verifier.
        if( doAllowUntrustedConnections ) {
            con.setSSLSocketFactory( trustingSecureSocketFactory );
            con.setHostnameVerifier( hostNameVerifier );
        }
        
        return con;
    }

    private HttpURLConnection handleHttp( java.net.URL url ) throws IOException {
        HttpURLConnection con = (HttpURLConnection)url.openConnection();
        return con;
    }
}
