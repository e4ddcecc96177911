/*
 * Receives POSTed messages in a servlet, turns the body back into a Request and passes it to the
 * subclass's two-argument handle. The body stream is wrapped in this order: signature verification
 * when a signature header is present, gzip decompression when Content-Encoding is gzip, then
 * optional traffic logging; the outermost wrapper is deserialized. For type-aware serializers, the
 * request and payload classes are resolved once, lazily, from the subclass's generic declaration.
 * If handling fails or the message is refused, an error message is serialized back; a successful
 * handler writes its own response.
 */
package com.melnenix.msgbus.servlet;

import com.melnenix.msgbus.HandlingException;
import com.melnenix.msgbus.filter.HttpServletResponseFilterFactory;
import com.melnenix.msgbus.intf.Message;
import com.melnenix.msgbus.intf.MessageSerializer;
import com.melnenix.msgbus.intf.TypeAwareMessageSerializer;
import com.melnenix.msgbus.msg.HandlingErrorMessage;
import com.melnenix.msgbus.msg.HandlingResultMessage;
import com.melnenix.msgbus.security.SignatureVerificationException;
import com.melnenix.msgbus.security.SignatureVerificationInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.security.PublicKey;
import java.security.Signature;
import java.util.zip.GZIPInputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractHttpMessageListener<Request extends Message<?>> extends DataSyncHttpServlet implements HttpMessageHandler<Request> {
       
    private static final long serialVersionUID = 1L;
    protected static final Logger LOG = LoggerFactory.getLogger(AbstractHttpMessageListener.class);
    
    /**
     * Shared by reading requests and writing error replies; it must be set before the first
     * request arrives.
     */
    protected MessageSerializer serializer;
    protected boolean compressResponses = true;
    /**
     * Applies only to the error replies written here; setCompressionThreshold keeps it at 1 or
     * more.
     */
    protected int compressionThreshold = 512;
    protected boolean senderValidationEnabled = Boolean.valueOf(System.getProperty("melnenix.datasync.sender.validation.enabled", "true"));
    protected String securityProvider = null;
    
    
    /**
     * Volatile, so a thread that reads true also sees the two type fields written before the flag.
     */
    private volatile boolean typesInitialized = false;
    private Class<? extends Request> requestMessageType;
    private Class<?> messagePayloadType;
    
    /**
     * Request attribute name under which the sender's public key is looked up for signature
     * checks.
     */
    protected static final String SENDER_PUBLIC_KEY = "SENDER_PUBLIC_KEY";
    
    
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // The request goes through getSecureRequest first, so the header and attribute reads below
        // may pass through the wrapper.
        processMessageRequest(getSecureRequest(req), resp);
    }

    @Override
    protected String getAllowedMethods() {
        return "POST";
    }

    protected void processMessageRequest(HttpServletRequest req, HttpServletResponse resp) throws SignatureVerificationException {
        InputStream input;
        Request msg = null;
        try {
            input = req.getInputStream();
            
            String signature = req.getHeader("X-DSF-MESSAGE-SIGNATURE");
            // Verification wraps the raw body before decompression, so the signature is checked
            // over the bytes as received.
            if(signature != null) {
                String sigAlg = req.getHeader("X-DSF-MESSAGE-SIGNATURE-ALGORITHM");                    
                PublicKey key = (PublicKey)req.getAttribute(SENDER_PUBLIC_KEY);                    
                // With no configured provider, the one the platform picks for this algorithm is
                // used; an unknown algorithm name makes the lookup throw, which ends in a 400
                // reply.
                String provider = securityProvider;
                if(provider == null){
                    provider = Signature.getInstance(sigAlg).getProvider().getName();
                }
                input = new SignatureVerificationInputStream(key, sigAlg, provider, signature, input);
            }
                                        
            boolean isCompressed = "gzip".equalsIgnoreCase(req.getHeader("Content-Encoding"));
            InputStream inputStream = (isCompressed) ? new GZIPInputStream(input) : input;
                            
            // The logging wrapper goes on last, so it sees the decompressed bytes that the
            // serializer reads.
            if(HttpServletLoggingInputStream.isTrafficLoggingEnabled()) {
            	inputStream = new HttpServletLoggingInputStream(req, inputStream);
            }
            
            try {
                msg = deserialize(inputStream);
            } finally {
                // Close the outermost stream, which also closes the wrapped ones
                inputStream.close();
            }
            
        } catch(SignatureVerificationException sigver) {
            // Handled apart from other failures so that subclasses can override the reply for a
            // bad signature.
            handleSignatureVerificationFailure(resp, sigver);
            return;
        } catch(Exception e) {
            try {
                // Any other failure, including a failed type lookup during deserialize, is
                // answered with 400.
                LOG.error("Error reading Message.", e);
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
            } catch(IOException e1) {
                LOG.error("Error", e1);
            }
            return;
        }
               
        // Determine if we can handle the Message and handle it
        HandlingResultMessage<?> error = null;
        // doesHandle returns true unless it is overridden, so the unsupported branch runs only for
        // subclasses that refuse some types.
        if(doesHandle(msg)) {
            try {
                handle(msg, resp);
            } catch(HandlingException e) {
                error = new HandlingErrorMessage<>(e, msg);
            }
        } else {
            HandlingException e = new HandlingException("Unsupported Message type: " + msg.getClass().getSimpleName());
            error = new HandlingErrorMessage<>(e, msg);
        }
        // Only failures reach this block; on success the subclass's handle has already produced
        // the reply.
        if(error != null) {
            OutputStream out = null;
            try {
                HttpServletResponseFilterFactory filterFactory = new HttpServletResponseFilterFactory(resp);
                filterFactory.setDoCompress(compressResponses);
                filterFactory.setCompressionThreshold(compressionThreshold);
                // Error replies turn keep-alive off.
                filterFactory.setUseKeepAlive(false);
                out = filterFactory.getOutputStream();
                serializer.serialize(error, out);
                out.flush();
            } catch(IOException e) {
                LOG.error("Error serializing response.", e);
            } finally {
                if(out != null) {
                    try {
                        out.close();
                    } catch(IOException e) {
                        LOG.error("Error closing output stream.", e);
                    }
                }
            }
        }
    }

    /**
     * Type-aware serializers get the request and payload classes resolved from the subclass's
     * declaration; other serializers get no type hints, and their result is cast unchecked.
     */
    private Request deserialize(InputStream in) throws IOException, ClassNotFoundException {
        Request request;
        if (serializer instanceof TypeAwareMessageSerializer) {
            // A cheap check without the lock comes first; initializeMessageTypes repeats it under
            // the lock.
            if (!typesInitialized) {
                initializeMessageTypes();
            }
            request = ((TypeAwareMessageSerializer)serializer).deserialize(in, requestMessageType, messagePayloadType);
        } else {
            request = (Request) serializer.deserialize(in);
        }
        return request;
    }
    
    
    /**
     * typesInitialized becomes true only once a request type is found, so after any failure the
     * next request tries again. Example: if fetchPayloadType throws on the first request,
     * requestMessageType stays null, the flag stays false, and the exception ends that request
     * with a 400.
     */
    private synchronized void initializeMessageTypes() {
        if (!typesInitialized) {
            try {
                messagePayloadType = fetchPayloadType(getClass());
                
                requestMessageType = (Class<? extends Request>)fetchRequestMessageType(getClass());
                
                if (requestMessageType == null) {
                    throw new RuntimeException(
                              "Unable to determine Message type.  May need to override fetchRequestMessageType().");
                }
            } finally {
                typesInitialized = requestMessageType != null;
            }
        }
    }
    
    
    /**
     * Walks up from the given class to the nearest superclass written with type arguments and
     * returns its only argument. Example: for MyListener extends
     * AbstractHttpMessageListener<OrderMessage>, the generic superclass has the single argument
     * OrderMessage, which is returned. Two arguments throw, as does an argument that is itself
     * generic, such as Wrapper<X>, and so does reaching Object.
     */
    protected Class<?> fetchPayloadType(Class<?> current) {
        Type genericType = current.getGenericSuperclass();
        if (genericType instanceof ParameterizedType) {
            ParameterizedType pType = (ParameterizedType)genericType;
            Type[] typeArgs = pType.getActualTypeArguments();
            if (typeArgs != null && typeArgs.length == 1) {
                Type tArg = typeArgs[0];
                if (tArg instanceof Class) {
                    return (Class<?>)tArg;
                } else {
                    throw new RuntimeException("Type argument does not reference a class: [" + tArg + "]");    
                }
            } else if (typeArgs == null) {
                throw new RuntimeException("No type arguments found for class [" + getClass().getName() + "].");
            } else {
                throw new RuntimeException("Multiple type arguments found for class [" + getClass().getName() + "] when only one is expected.");    
            }
        } else if (Object.class != current) {
            return fetchPayloadType(current.getSuperclass());
        } else {
            throw new RuntimeException("Class is not generic [" + getClass().getName() + "].");
        }
    }
    
    @SuppressWarnings("rawtypes")
    protected Class<?> fetchRequestMessageType(Type current) {
        if (current != null && !(current instanceof TypeVariable) && !(current instanceof WildcardType)) {
            Class<?> found;
            if (current instanceof ParameterizedType) {
                ParameterizedType pType = (ParameterizedType)current;
                Type[] typeArgs = pType.getActualTypeArguments();
                found = null;
                for (Type t: typeArgs) {
                    found = fetchRequestMessageType(t);
                    if (found != null && Message.class.isAssignableFrom(found)) {
                        return found;
                    }
                }
                return fetchRequestMessageType(pType.getRawType());            
            } else if (current instanceof Class) {
                Class currentClass = (Class)current;
                if (Message.class.isAssignableFrom(currentClass)) {
                    return currentClass;
                }            
                return fetchRequestMessageType(currentClass.getGenericSuperclass());            
            }            
        }
        return null;        
    }
    
    /**
     * Logs the failure and replies 400; subclasses can override this to answer differently.
     */
    protected void handleSignatureVerificationFailure(HttpServletResponse resp, SignatureVerificationException sigver) {
        LOG.error("Signature verification of message failed..", sigver);
        try {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
        } catch(IOException e) {
            LOG.error("Error", e);
        }
    }
    
    
    public void setSerializer(MessageSerializer serializer) {
        this.serializer = serializer;
    }
    
    @Override
    public boolean doesHandle(Request r) {
        return true;
    }
    
    /**
     * Final and always throws, so the listener can only be driven through handle(msg, resp), which
     * has the response to write to.
     */
    @Override
    public final void handle(Request msg) throws HandlingException {
        throw new HandlingException("handle(Message) unsupported for HttpMessageListener.  Must use handle(Message, HttpServletResponse) instead.");
    }
    
    public void setCompressResponses(boolean doCompress) {
        this.compressResponses = doCompress;
    }
    
    /**
     * Values below 1 become 1, so 0 or -5 store 1.
     */
    public void setCompressionThreshold(int bytes) {
        this.compressionThreshold = Math.max(1, bytes);
    }
    
    @Deprecated
    public void setSenderValidationEnabled(boolean enabled) {
        this.senderValidationEnabled = enabled;
        if(!senderValidationEnabled) {
            LOG.warn("Message sender validation is disabled.  Your client may be vulnerable to data synchronization message spoofing or flooding by misconfigured servers!");
        }
    }
    
    public boolean isSenderValidationEnabled() {
        return senderValidationEnabled;
    }
    
    /**
     * A null provider makes processMessageRequest fall back to the platform's provider for the
     * signature algorithm.
     */
    public void setSecurityProvider(String provider) {
        securityProvider = provider;
    }
}
