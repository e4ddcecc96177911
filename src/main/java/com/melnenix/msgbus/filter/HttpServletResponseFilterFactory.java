package com.melnenix.msgbus.filter;

import com.melnenix.msgbus.http.HttpHeaders;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

/**
 * This implementation of the RemoteFilterFactory will create a filter chain for 
 * handling the processing of response streams including handling compression.
 * 
 */
public class HttpServletResponseFilterFactory extends AbstractRemoteFilterFactory
    implements OutputFilterFactory {

    /** @see javax.servlet.http.HttpServletResponse */

    protected HttpServletResponse resp = null;

    protected boolean useKeepAlive = true;

    final ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();

    /**
     * Filter factory constructor.
     * @param resp       A non-null HttpServletResponse.
     */
    public HttpServletResponseFilterFactory( HttpServletResponse resp ) {
        this.resp = resp;
    }

     public OutputStream getOutputStream() throws IOException {
        
      canChangeOptions = false;
        OutputStream out = null;
        if(doCompress) {
            GZipCallbackOutputStream gzOut = new GZipCallbackOutputStream () {
                @Override
                public void willCompress(boolean willCompress) {
                    if(willCompress) {
                        resp.setHeader(HttpHeaders.CONTENT_ENCODING, "gzip");
                    }
                }

                @Override
                protected OutputStream getStreamToWrap() throws IOException {
                    return  byteOutStream;
                }
            };
            gzOut.setCompressionThreshold(compressionThreshold);
            out = gzOut;
        }
        else {
            out = byteOutStream;
        }
        
        return new HeadderSetterOutputStream(out);
    }

    /**
     * A simple wrapper for a standard OutputStream that allows the servlet to
     * set headers before it sends the output stream.
     * 
     */
    private class HeadderSetterOutputStream extends FilterOutputStream {
        public HeadderSetterOutputStream(OutputStream out) {
            super(out);
        }

        /* (non-Javadoc)
         * @see java.io.OutputStream#close()
         */
        public void close() throws IOException {
            out.close();
            // The buffer is written directly to the response stream without copying it.
            resp.setContentLength(byteOutStream.size());  
            resp.setHeader(HttpHeaders.CONNECTION, (useKeepAlive ? "keep-alive" : "close"));
            OutputStream respOut = resp.getOutputStream();
            byteOutStream.writeTo(respOut);
            respOut.flush();
            respOut.close();
        }
    }

    /**
     * Set the use of keep-alive.
     * @param useKeepAlive boolean
     */
    public void setUseKeepAlive(boolean useKeepAlive) {
        canChangeOptions();
        this.useKeepAlive = useKeepAlive;
    }
}
