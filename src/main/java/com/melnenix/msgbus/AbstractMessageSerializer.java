/*
 * Adapts a generic object Serializer to Message traffic. serialize hands the message straight
 * through, while deserialize reads any object and accepts it only if it is a Message, turning
 * anything else into an IOException. Subclasses choose the format through the Serializer they pass
 * to the constructor, and they supply the MIME type.
 */
package com.melnenix.msgbus;

import com.melnenix.msgbus.intf.Message;
import com.melnenix.msgbus.intf.MessageSerializer;
import com.melnenix.msgbus.intf.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractMessageSerializer
implements
    MessageSerializer
{
    /**
     * Shared with subclasses; JsonMessageSerializer casts it back to its concrete type.
     */
    protected final Serializer<Message<?>> serializer;

    protected AbstractMessageSerializer (Serializer<Message<?>> ser)
    {
        serializer = ser;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public Message<?> deserialize (InputStream is) throws IOException, ClassNotFoundException
    {
        Object o = serializer.deserialize(is);
        if(o instanceof Message)
        {
            return (Message<Object>) o;
        }
        else
        {
            throw new IOException("Received object of type " + o.getClass() + " which is not a Message.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void serialize (Message<?> msg, OutputStream os) throws IOException
    {
        serializer.serialize(msg, os);
    }
}
