/*
 * Messaging failure raised when no connection to the target could be opened, either because
 * opening threw or because the provider returned none.
 */
package com.melnenix.msgbus.sender;

import com.melnenix.msgbus.MessagingException;

public class NoConnectionAvailableException extends MessagingException {

    private static final long serialVersionUID = 1L;

    public NoConnectionAvailableException(String msg) {
        super(msg);
    }

    public NoConnectionAvailableException(String msg, Throwable t) {
        super(msg, t);
    }
}
