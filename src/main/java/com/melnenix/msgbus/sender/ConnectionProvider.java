/*
 * Supplies a connection for each send, plus URL text for error messages.
 */
package com.melnenix.msgbus.sender;

import java.net.URLConnection;

public interface ConnectionProvider {
    URLConnection openConnection() throws NoConnectionAvailableException;
    
    String getUrlExternalForm();
}
