/*
 * Message serializer for JSON that writes messages through a JsonSerializer but refuses untyped
 * reads, because the JSON carries no class name. Callers must use the overload that names the
 * expected message class and any type arguments.
 */
package com.melnenix.msgbus;

import com.melnenix.msgbus.intf.Message;
import com.melnenix.msgbus.intf.TypeAwareMessageSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

public class JsonMessageSerializer
extends AbstractMessageSerializer
implements
    TypeAwareMessageSerializer
{

    /**
     * Same object as the inherited serializer, kept under its concrete type so that the typed
     * deserialize overload can be reached.
     */
    protected final JsonSerializer<Message<?>> jsonSerializer;

    public JsonMessageSerializer ()
    {
        super(new JsonSerializer<Message<?>>());
        jsonSerializer = (JsonSerializer<Message<?>>)serializer;
    }

    public JsonMessageSerializer (ObjectMapper mapper)
    {
        super(new JsonSerializer<Message<?>>(mapper));
        jsonSerializer = (JsonSerializer<Message<?>>)serializer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Message<?> deserialize (InputStream is) throws IOException, ClassNotFoundException
    {
        throw new UnsupportedOperationException(this.getClass().getCanonicalName() + " requires additional type information in order to deserialize JSON.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Message<?>> T deserialize (InputStream is, Class<T> expectedMessageType, Class<?> ... generics) throws IOException, ClassNotFoundException
    {
        // Example: calling with (is, Envelope.class, Order.class) reads the stream as
        // Envelope<Order>.
        return (T) jsonSerializer.deserialize(is, (Class<Message<?>>)expectedMessageType, generics);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMimeType ()
    {
        return "application/json";
    }
}
