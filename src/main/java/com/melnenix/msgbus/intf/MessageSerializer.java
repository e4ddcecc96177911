package com.melnenix.msgbus.intf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An interface defining a serialization interface for {@link Message}
 * 
 *
 */
public interface MessageSerializer extends Serializer<Message<?>> {
	/**
	 * Writes the given object to the given stream.
	 * @param o an object to be serialized.
	 * @param os a stream to write to the output data to.
	 * @throws IOException
	 */
	void serialize(Message<?> o, OutputStream os) throws IOException;

	/**
	 * Reads from the given stream and returns the result as an object.
	 * 
	 * @param is a stream to read from.
	 * @return an object deserialized from the input stream 
	 * @throws IOException
	 * @throws ClassNotFoundException 
	 */
   Message<?> deserialize(InputStream is) throws IOException, ClassNotFoundException;

   /**
    * Restated from Serializer: the MIME type of the format that serialize writes and deserialize
    * expects for messages.
    */
   @Override
   String getMimeType();
}
