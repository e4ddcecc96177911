package com.melnenix.msgbus.sender;

import com.melnenix.msgbus.HandlingException;
import com.melnenix.msgbus.MessagingException;
import com.melnenix.msgbus.intf.Message;
import com.melnenix.msgbus.intf.MessageHandler;
import com.melnenix.msgbus.intf.MessageSender;

/**
 * Is used to call local services. It does not involve any form of serialisation/transport
 * Is thus rather fast.
 */
public class LocalMessageSender<T extends Message<?>> implements MessageSender<T> {

	private MessageHandler<T> handler;
	
	
	 public void sendMessage(T msg) throws MessagingException {
		 try {
			handler.handle(msg);
		} catch (HandlingException e) {
			throw new MessagingException("MessageHandler failed.",e);
		}
	}
	 
	 public void setSink(MessageHandler<T> sink){
		 this.handler=sink;
	 }
	
}
