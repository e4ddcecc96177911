package com.melnenix.msgbus.intf;

import com.melnenix.msgbus.HandlingException;

/**
 * A handler responsible for processing a given message.<br/>
 * A message may be delivered to different handlers, for example to a logging handler, auditing handler,
 * the actual processing handler, and so on. A single message bus implementation may ensure that handlers
 * are configured to run in parallel. For example, logging handlers and auditing handlers are generally 
 * run in background while the main handlers (performing business logic) are run in foreground.
 *  
 * @see HandlerRegistry 
 *
 */
public interface MessageHandler<T extends Message<?>>  {
   /**
    * Handles the message. Any event processing should be invoked within this method. 
    * @param msg A message to be handled.
    * @throws HandlingException
    * If there is any failure during the handling of the message.   
    */
   void handle(T msg) throws HandlingException;

   
   /**
    * Performs a check to see if this handler is assigned to handle this message based on type of the message.    
    * @param msg A message to be processed by this handler.
    * @return true, if this handler is assigned to handle this message, false otherwise.
    */
   boolean doesHandle(T msg);
}
