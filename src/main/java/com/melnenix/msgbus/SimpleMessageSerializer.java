/*
 * Message serializer using standard Java object serialization through SimpleSerializer, labelled
 * with the Java serialized-object MIME type.
 */
package com.melnenix.msgbus;

import com.melnenix.msgbus.intf.Message;

public class SimpleMessageSerializer extends AbstractMessageSerializer
{
    public SimpleMessageSerializer ()
    {
        super(new SimpleSerializer<Message<?>>());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMimeType ()
    {
        return "application/java-serialized-object";
    }
}
