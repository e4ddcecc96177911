package com.melnenix.msgbus.intf;

import java.io.IOException;
import java.io.InputStream;

/**
 * An interface defining an type-aware serialization interface for {@link Message}.
 * 
 *
 */
public interface TypeAwareMessageSerializer extends MessageSerializer {
	/**
	 * Reads from the given stream and returns the result as an object.
	 * 
	 * @param is a stream to read from.
	 * @param type a message type to be deserialized from the input stream
	 * @param typeParams zero or more parameters in case the message is a parameterized object. 
	 * @return an object deserialized from the input stream 
	 * @throws IOException
	 * @throws ClassNotFoundException 
	 */
   <T  extends Message<?>> T deserialize(InputStream is, Class<T> type, Class<?>... typeParams) throws IOException, ClassNotFoundException;
}
