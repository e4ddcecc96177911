/*
 * Base servlet that answers every HTTP method with 405 unless a subclass overrides it, and that
 * can wrap incoming requests in a request wrapper class loaded by reflection. The wrapper class is
 * looked up once, when this class is initialized. Each instance then decides whether to use it
 * from a system property, which an init parameter of the same name overrides. getSecureRequest
 * applies the wrapper and turns it off for that instance if building one fails.
 */
package com.melnenix.msgbus.servlet;

import java.io.IOException;
import java.lang.reflect.Constructor;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DataSyncHttpServlet extends HttpServlet {
    
    private static final long serialVersionUID = 1L;
    
    private static final String REQUEST_RESPONSE_SECURITY_WRAPPER_ENABLED =  "com.ibm.melnenix.dsf.servlet.security.wrapper.enabled";
    /**
     * The default comes from the system property and is "true" when the property is unset; init
     * can override it for each servlet.
     */
    protected boolean doSecureRequestWrappers = Boolean.valueOf(System.getProperty(REQUEST_RESPONSE_SECURITY_WRAPPER_ENABLED, "true"));
    /**
     * Set once by the static block: true only when both the class and its one-argument
     * HttpServletRequest constructor were found.
     */
    private static boolean canSecureRequestWrappers;
    private static Logger LOG = LoggerFactory.getLogger(DataSyncHttpServlet.class);
    
    private static Class<?> securityWrapperRequestClass;
    private static Constructor<?> securityWrapperRequestConstructor;

    static {
        // Reflection keeps the wrapper library optional: a missing class or constructor only
        // disables wrapping, while a RuntimeException is rethrown and fails class initialization.
        try {
            securityWrapperRequestClass = Class.forName("org.owasp.esapi.filters.SecurityWrapperRequest");
            securityWrapperRequestConstructor = securityWrapperRequestClass.getConstructor(HttpServletRequest.class);
            canSecureRequestWrappers = true;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            canSecureRequestWrappers = false;
            LOG.warn("SecurityWrapperRequest could not be loaded.  Will be disabled.");            
        }
    }
    
    
    /**
     * An init parameter that is present overrides the system-property default, and an absent one
     * leaves it unchanged; any value other than "true", ignoring case, turns wrapping off.
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        String enableSecurityWrapperConfigString = config.getInitParameter(REQUEST_RESPONSE_SECURITY_WRAPPER_ENABLED);
        if (enableSecurityWrapperConfigString != null) {
            doSecureRequestWrappers = Boolean.valueOf(enableSecurityWrapperConfigString);
        }
    }
    
    
    /**
     * <p>
     * This method creates a new request wrapper that is considered to be more secure.
     * </p>
     *  
     * @param req the request
     * @return a possibly secure wrapped request
     */
    protected HttpServletRequest getSecureRequest(HttpServletRequest req) {
        // A request that is already an instance of the wrapper class is passed through as it is,
        // so calling this twice does not wrap twice.
        if (canSecureRequestWrappers && doSecureRequestWrappers && !securityWrapperRequestClass.isAssignableFrom(req.getClass())) {
            try {
                req = (HttpServletRequest)securityWrapperRequestConstructor.newInstance(req);
            } catch(Exception e) {
                LOG.error("Failed to wrap request due to bad or missing configuration.  Disabling security wrapper.", e);
                // After one failed construction the flag stays off for this instance, so later
                // requests go unwrapped without another attempt.
                doSecureRequestWrappers = false;
            }             
        }
        return req;
    }
    
    
    public boolean isDoSecureRequestWrappers() {
        return doSecureRequestWrappers;
    }


    public void setDoSecureRequestWrappers(boolean doSecureRequestWrappers) {
        this.doSecureRequestWrappers = doSecureRequestWrappers;
    }


    /**
     * Used as the Allow header of 405 replies; it is empty here, and subclasses list the methods
     * they accept.
     */
    protected String getAllowedMethods() {
        return "";
    }
    
    /**
     * Sends 405 with the Allow header, and with the refused method named in the message.
     */
    protected void sendMethodNotAllowed(HttpServletResponse resp, String method) throws IOException {
        resp.setHeader("Allow", getAllowedMethods());
        resp.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "Unsupported method: " + method);
    }
    
    
    @Override
    protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        sendMethodNotAllowed(resp, "DELETE");
    }
    
    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        sendMethodNotAllowed(resp, "GET");
    }
    
    @Override
    protected void doHead(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        sendMethodNotAllowed(resp, "HEAD");
    }
    
    @Override
    protected void doOptions(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        sendMethodNotAllowed(resp, "OPTIONS");
    }
    
    /**
     * POST is refused here too; subclasses that accept it override both doPost and
     * getAllowedMethods.
     */
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        sendMethodNotAllowed(resp, "POST");
    }
    
    @Override
    protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        sendMethodNotAllowed(resp, "PUT");
    }
    
    @Override
    protected void doTrace(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        sendMethodNotAllowed(resp, "TRACE");
    }
}
