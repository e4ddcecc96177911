/*
 * Messaging failure in the HTTP sender, raised for serialization, response reading or wrong
 * connection type; the cause may be null.
 */
package com.melnenix.msgbus.sender;

import com.melnenix.msgbus.MessagingException;

public class HttpMessagingException extends MessagingException {
    private static final long serialVersionUID = 1L;

    
    public HttpMessagingException(String msg) {
        this(msg, null);
    }
    
    public HttpMessagingException(String msg, Throwable t) {
        super(msg, t);
    }
}
