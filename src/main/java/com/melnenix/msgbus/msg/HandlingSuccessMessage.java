package com.melnenix.msgbus.msg;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A standard message indicating that the corresponding message has been successfully handled by the receiver.
 * 
 */
@JsonIgnoreProperties(value = {"msgBody", "id"})
public class HandlingSuccessMessage extends HandlingResultMessage<String> {
	// Fixed so Java serialization does not rely on a computed class hash.
	private static final long serialVersionUID = 1L;
}
