/*
 * Sends one request message over HTTP and passes the decoded reply to a subclass's handle method.
 * sendMessage opens a connection through the configured ConnectionProvider and wraps its streams
 * in an HttpFilterFactory set from this object's compression, encryption and signing flags. It
 * serializes the request with the shared serializer, optionally logs the bytes sent, then
 * deserializes the response and calls handle. setSerializer and either setServerLocation or
 * setConnectionProvider must be called before sending, because getHttpConnection dereferences
 * both.
 */
package com.melnenix.msgbus.sender;

import com.melnenix.msgbus.HandlingException;
import com.melnenix.msgbus.MessagingException;
import com.melnenix.msgbus.filter.HttpFilterFactory;
import com.melnenix.msgbus.intf.Message;
import com.melnenix.msgbus.intf.MessageHandler;
import com.melnenix.msgbus.intf.MessageSender;
import com.melnenix.msgbus.intf.MessageSerializer;
import com.melnenix.msgbus.intf.TypeAwareMessageSerializer;
import com.melnenix.msgbus.util.DebugOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractHttpMessageSender<Request extends Message<?>, Response extends Message<?>> implements MessageSender<Request>, MessageHandler<Response> {
    
    /**
     * Writes the request and reads the response; its MIME type also becomes the Content-Type
     * header of every send.
     */
    private MessageSerializer serializer;

    private URL serverLocation;
    /**
     * Replaced by both setServerLocation and setConnectionProvider, so whichever was called last
     * decides where messages go.
     */
    private ConnectionProvider connectionProvider;
    
    private boolean doCompress = false;
    private boolean doEncrypt = false;    
    private PrivateKey privateKey = null;
    private Signature sig = null;
    private boolean doSign = false;
    private boolean doLogMessages = false;
    /**
     * Kept at 1 or more by setCompressionThreshold, and passed to the filter factory on each send.
     */
    private int compressionThreshold = 1;
    
    private static final Logger LOG = LoggerFactory.getLogger(AbstractHttpMessageSender.class);
    /**
     * Starts as the class logger; setMessageLogger can send sent-message logs elsewhere, and
     * isDoLogMessages checks this logger's levels.
     */
    private Logger messageLogger = LOG;
    
    
    @Override
    public void sendMessage(Request msg) throws MessagingException, HandlingException {
        // The cast selects the HttpRequestHeaderProvider overload; a null provider means no extra
        // headers are added.
        sendMessage(msg, (HttpRequestHeaderProvider)null);        
    }

    
    public void sendMessage(Request msg, final Map<String, String> requestHeaders) throws MessagingException, HandlingException {
        // The map is not copied here; it is read when the send adds headers, so changes made to it
        // before that point are sent.
        sendMessage(msg, new HttpRequestHeaderProvider() {
            @Override
            public Map<String, String> getRequestHeaders() {
                return requestHeaders;
            }            
        });
    }
    
    
    public void sendMessage(Request msg, HttpRequestHeaderProvider requestHeaderProvider) throws MessagingException, HandlingException {
        HttpURLConnection conn = getHttpConnection();
        
        HttpFilterFactory filterFactory = new HttpFilterFactory(conn);        
        filterFactory.setDoCompress(doCompress);
        filterFactory.setCompressionThreshold(compressionThreshold);
        filterFactory.setDoEncrypt(doEncrypt);
        // The key and Signature are handed to the factory only when signing is on; otherwise they
        // are not passed at all.
        if(doSign) {
            filterFactory.setDoSign(doSign);
            filterFactory.setPrivKey(privateKey);
            filterFactory.setSignature(sig);
        }
        
        OutputStream out = null;
        DebugOutputStream dOut = null;
        InputStream in = null;
        try {
            // Headers are set before the body stream is obtained, since HttpURLConnection refuses
            // request properties once it is connected.
            if(requestHeaderProvider != null) {
                // Add applicable headers...
                addRequestHeaders(conn, requestHeaderProvider.getRequestHeaders());
            }
            
            out = filterFactory.getOutputStream();        
            if(isDoLogMessages()) {
                // dOut keeps a reference to the debug wrapper so its captured text can still be
                // read after out is closed.
                out = dOut = new DebugOutputStream(out);
            }
            serializer.serialize(msg, out);                        
            out.flush();
        } catch(IOException e) {
            throw new HttpMessagingException("Error serializing Message", e);
        } finally {        
            // Closing here, before the response is read, ends the request body even when
            // serialization failed.
            if(out != null) {
                try {
                    out.close();
                } catch(IOException e) {
                    LOG.error("Error closing OutputStream", e);
                }
            }
        }
        // Logging runs after the close, so the captured text holds the whole body. Example: with
        // doLogMessages true and the logger at INFO, one entry reads "Message sent to [<url>]",
        // then a line break, then the body.
        if(dOut != null) {        
            try {
                URL url = conn.getURL();
                String urlStr = ((url != null) ? url.toString() : "unknown");                
                String sentMessage = dOut.getOutput();
                String lineBreak = System.getProperty("line.separator");
                
                messageLogger.info("Message sent to [" + urlStr + "]" + lineBreak + sentMessage);
            } catch (UnsupportedEncodingException e) {
                LOG.error("Error while trying to log sent message.", e);
            }
        }
        
        try {
            in = filterFactory.getInputStream();
            // Only IOException and ClassNotFoundException are wrapped, so a HandlingException
            // thrown by handle reaches the caller of sendMessage unchanged.
            Response respMsg = deserialize(in);
            handle(respMsg);
        } catch(IOException e) {
            throw new HttpMessagingException("Error reading response from server", e);
        } catch(ClassNotFoundException e) {
            throw new HttpMessagingException("Unknown response message class", e);
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch(IOException e) {
                    LOG.error("Error closing InputStream", e);
                }
            }
        }
    }
    
    
    /**
     * Type-aware serializers are asked for a Message.class instance; in both branches the result
     * is cast unchecked to Response.
     */
    @SuppressWarnings("unchecked")
    private Response deserialize(InputStream in) throws IOException, ClassNotFoundException {
        Response response;
        if (serializer instanceof TypeAwareMessageSerializer) {
            response = (Response) ((TypeAwareMessageSerializer)serializer).deserialize(in, Message.class);
        } else {
            response = (Response) serializer.deserialize(in);
        }
        return response;
    }
    
    /**
     * setRequestProperty replaces any header of the same name, so an entry here overrides
     * Content-Type or Connection as set in getHttpConnection.
     */
    private void addRequestHeaders(HttpURLConnection conn, Map<String, String> requestHeaders) {
        Set<Map.Entry<String, String>> eSet = requestHeaders.entrySet();
        for(Map.Entry<String, String> header : eSet) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }        
    }
    
    @Override
    public abstract void handle(Response msg) throws HandlingException;
    
    public MessageSerializer getSerializer() {
        return serializer;
    }
    
    public void setSerializer(MessageSerializer serializer) {
        this.serializer = serializer;        
    }
    
    public URL getServerLocation() {
        return serverLocation;
    }

    /**
     * Builds a provider that opens a new connection to this URL on every call, replacing any
     * provider set earlier; an IOException while opening becomes NoConnectionAvailableException.
     */
    public void setServerLocation(final URL serverLocation) {
        this.serverLocation = serverLocation;
        this.connectionProvider = new ConnectionProvider() {
            @Override
            public URLConnection openConnection() throws NoConnectionAvailableException {
                try {
                    return serverLocation.openConnection();
                } catch(IOException e) {
                    throw new NoConnectionAvailableException("Unable to open a connection to " + serverLocation, e);
                }
            }

            @Override
            public String getUrlExternalForm() {
                return serverLocation.toExternalForm();
            }
        };
    }

    /**
     * Clearing serverLocation keeps getServerLocation from reporting a URL that the new provider
     * may not use.
     */
    public void setConnectionProvider(ConnectionProvider connectionProvider) {
        if(serverLocation != null) {
            LOG.warn("Resetting the connection provider location will remove the currently configured server location.");
        }
        serverLocation = null;
        this.connectionProvider = connectionProvider;
    }

    public ConnectionProvider getConnectionProvider() {
        return connectionProvider;
    }

    /**
     * Each send gets a fresh connection set up for a two-way exchange: request body and response
     * input enabled, no caching, redirects not followed. A provider that returns null, or a
     * non-HTTP connection such as one from a file URL, makes the send fail before anything is
     * written.
     */
    private HttpURLConnection getHttpConnection() throws MessagingException {
        URLConnection conn = connectionProvider.openConnection();
        if(conn == null) {
            throw new NoConnectionAvailableException("Unable to open a connection to client.");
        }
        
        if(conn instanceof HttpURLConnection) {
            HttpURLConnection httpConn = (HttpURLConnection)conn;
            httpConn.addRequestProperty("Content-Type", this.serializer.getMimeType());
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.setUseCaches(false);
            httpConn.setInstanceFollowRedirects(false);
            httpConn.setRequestProperty("Connection", "keep-alive");
            return httpConn;
        } else {
            throw new HttpMessagingException("Returned connection for " + connectionProvider.getUrlExternalForm() + " is not of type " + HttpURLConnection.class);
        }
    }
    
    public void setDoCompress(boolean compress) {
        this.doCompress = compress;
    }
    
    public void setDoEncrypt(boolean encrypt) {
        this.doEncrypt = encrypt;
    }
    
    public void setDoSign(boolean sign) {
        this.doSign = sign;
    }
 
    /**
     * Values below 1 become 1; for example 0 or -10 store 1, while 2048 stays 2048.
     */
    public void setCompressionThreshold(int bytes) {
        this.compressionThreshold = Math.max(1, bytes);
    }
    
    public int getCompressionThreshold() {
        return this.compressionThreshold;
    }
    
    public void setPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    public void setSignature(Signature sig) {
        this.sig = sig;
    }

    public Signature getSignature() {
        return sig;
    }
    
    
    /**
     * Logging happens when the flag is on and INFO is enabled, or whenever DEBUG is enabled
     * whatever the flag. Example: flag false with the logger at DEBUG returns true; flag true with
     * the logger at WARN returns false.
     */
    public boolean isDoLogMessages() {
        return (doLogMessages && messageLogger.isInfoEnabled()) || messageLogger.isDebugEnabled();
    }

    public void setDoLogMessages(boolean doLogMessages) {
        this.doLogMessages = doLogMessages;
    }

    /**
     * Null is refused because isDoLogMessages and the send path call this logger directly.
     */
    public void setMessageLogger(Logger messageLogger) {
        if(messageLogger != null) {
            this.messageLogger = messageLogger;
        } else {
            throw new IllegalArgumentException("Message logger cannot be null!");
        }
    }
}
