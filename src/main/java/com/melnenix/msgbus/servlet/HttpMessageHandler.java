package com.melnenix.msgbus.servlet;

import com.melnenix.msgbus.HandlingException;
import com.melnenix.msgbus.intf.Message;
import com.melnenix.msgbus.intf.MessageHandler;

import javax.servlet.http.HttpServletResponse;

/**
 * Defines a type of MessageHandler that needs access to the HttpServletResponse
 */
public interface HttpMessageHandler <T extends Message<?>> extends MessageHandler<T> {
    
    void handle(T msg, HttpServletResponse resp) throws HandlingException;
}
