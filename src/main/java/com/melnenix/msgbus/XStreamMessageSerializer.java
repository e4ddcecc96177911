/*
 * Message serializer that reads and writes messages as XML through an XStreamSerializer, reporting
 * the application/xml MIME type.
 */
package com.melnenix.msgbus;

import com.melnenix.msgbus.intf.Message;

public class XStreamMessageSerializer extends AbstractMessageSerializer
{
    public XStreamMessageSerializer ()
    {
        super(new XStreamSerializer<Message<?>>());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMimeType ()
    {
        return "application/xml";
    }
}
