package com.melnenix.msgbus.filter;

import com.melnenix.msgbus.MessageBusRuntimeException;
import com.melnenix.msgbus.http.HttpHeaders;
import com.melnenix.msgbus.security.SignatureEncoder;
import com.melnenix.msgbus.security.SigningCallbackOutputStream;
import com.melnenix.msgbus.servlet.HttpServletLoggingInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.zip.GZIPInputStream;

/**
 * This class is the entry point for adding filters to the input and output
 * streams of a connection.  The output stream is piped through the enabled
 * filters -- signing and/or compression; the input stream is decompressed
 * when the response is gzip encoded.
 * 
 */
public class HttpFilterFactory extends AbstractRemoteFilterFactory
implements InputFilterFactory, OutputFilterFactory {

    private final HttpURLConnection conn;

    /**
     * Constructor which takes a connection object
     * @param conn HttpURLConnection
     */
    public HttpFilterFactory( HttpURLConnection conn ) {
        this.conn = conn;
    }

    /**
     * Creates filtered input stream using the specified filters.
     *
     * <p> Note that on the return from this method the headers for the
     * connection are fully read, and all connection parameters (that are
     * used by this method) should NOT be mutated.
     * @return InputStream
     * @throws IOException
     */
    public InputStream getInputStream() throws IOException {
        canChangeOptions = false;
        InputStream in = conn.getInputStream();
        if("gzip".equalsIgnoreCase(conn.getHeaderField("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        if(HttpServletLoggingInputStream.isTrafficLoggingEnabled()) {
            in = new HttpServletLoggingInputStream(conn.getURL(), conn.getRequestMethod(), in);
        }
        return in;
    }

    private static class BufferOutputStream extends OutputStream {
        private final HttpURLConnection conn;
        private final ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();

        BufferOutputStream(HttpURLConnection conn) {
            this.conn = conn;
        }

        @Override
        public void write(int b) throws IOException {
            bufferStream.write(b);
        }

        @Override
        public void close() throws IOException {
            bufferStream.writeTo(conn.getOutputStream());
        }
    }

    /**
     * Creates a filtered output stream using the specified filters.
     * @return OutputStream
     * @throws IOException
     */
    public OutputStream getOutputStream() throws IOException {
        canChangeOptions = false;
        // we want to buffer the data to compute a hash
        // before writing out the body under HTTP
        // so we always write to a buffer and then flush the
        // buffer to the connecitons output stream on close()
        OutputStream out = new BufferOutputStream(conn);
        if(doSign) {
            try {
                out = new HttpSigningCallbackOutputStream(conn, sig, privKey, out);
            }
            catch (InvalidKeyException e) {
                throw new MessageBusRuntimeException("Invalid key",e);
            }
        }
        if(doCompress) {
            GZipCallbackOutputStream gzOut = new HttpGzipCallbackOutputStream(conn, out);
            gzOut.setCompressionThreshold(compressionThreshold);
            out = gzOut;
        }
        return out;
    }   

    
    private static class HttpSigningCallbackOutputStream extends SigningCallbackOutputStream {
        
        private final HttpURLConnection conn;
        public HttpSigningCallbackOutputStream(HttpURLConnection conn, Signature sig, PrivateKey pk,
                OutputStream wrapped)
            throws InvalidKeyException {
            super(sig, pk, wrapped);
            this.conn = conn;
        }
        @Override
        public void signatureAction(byte[] signature) {
            conn.setRequestProperty(HttpHeaders.SIGNATURE_HEADER,
                    SignatureEncoder.encode(signature));
        }
    }

    private static class HttpGzipCallbackOutputStream extends GZipCallbackOutputStream {
        
        private final HttpURLConnection conn;
        private final OutputStream out;
        
        public HttpGzipCallbackOutputStream(HttpURLConnection conn, OutputStream out) {
            this.conn = conn;
            this.out = out;
        }

        @Override
        public void willCompress(boolean willCompress) {
            if(willCompress) {
                conn.setRequestProperty(HttpHeaders.CONTENT_ENCODING, "gzip");
            }
        }

        @Override
        protected OutputStream getStreamToWrap() throws IOException {
            return out;
        }
    }
}
