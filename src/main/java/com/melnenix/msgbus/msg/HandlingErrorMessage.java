/*
 * Error result message that carries the HandlingException raised while handling a message, and
 * optionally that message as its body; its id comes from the shared counter in SimpleMessage.
 */
package com.melnenix.msgbus.msg;

import com.melnenix.msgbus.HandlingException;
import com.melnenix.msgbus.intf.Message;

/**
 * A standard message indicating that a failure has occured during the handling of a message.
 * 
 */
public class HandlingErrorMessage<T extends Message<?>> extends HandlingResultMessage<T> {
   private static final long serialVersionUID = 1L;
   private HandlingException he;

   
   /**
    * Leaves both the exception and the body null.
    */
   private HandlingErrorMessage() {

   }
   
   public HandlingErrorMessage(HandlingException handlingException, T msg) {
      this.he = handlingException;
      super.setMessageBody(msg);
   }

   public HandlingErrorMessage(HandlingException handlingException) {
      this(handlingException, null);
   }
   
   /**
    * Leaves the exception null, so getHandlingException returns null.
    */
   public HandlingErrorMessage(T msg) {
      super.setMessageBody(msg);
   }

   public HandlingException getHandlingException() {
      return he;
   }
   
}
