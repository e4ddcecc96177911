/*
 * Supplies extra HTTP request headers to add to an outgoing message.
 */
package com.melnenix.msgbus.sender;

import java.util.Map;

public interface HttpRequestHeaderProvider {

    Map<String, String> getRequestHeaders();
}
