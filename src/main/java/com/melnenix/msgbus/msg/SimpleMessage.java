/*
 * Base message holding a body and a string id; the no-argument constructor takes ids from one
 * counter that every subclass shares.
 */
package com.melnenix.msgbus.msg;

import com.melnenix.msgbus.intf.Message;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.concurrent.atomic.AtomicLong;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT)
public abstract class SimpleMessage<T> implements Message<T> {
	private static final long serialVersionUID = 1L;
	@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT)
	protected T msgBody = null;
	protected String id;

	/**
	 * Static, so the first message built without an id gets "1" and the next "2", even across
	 * threads.
	 */
	private static AtomicLong  idGenerator = new AtomicLong(0L);
	protected SimpleMessage(){
	   id = Long.toString(idGenerator.incrementAndGet());
    }
	
	/**
	 * Keeps the given id and leaves the counter untouched.
	 */
	protected SimpleMessage(String id){
	   this.id = id;
    }
	
	@Override
	public void setMessageBody(T msg) {
		msgBody = msg;
	}

	@Override
	public T getMessageBody() {
		return msgBody;
	}

	@Override
	public String getId(){
	   return id;
	}
}
