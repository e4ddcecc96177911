/*
 * Unchecked exception for message bus failures, with an optional causing exception.
 */
package com.melnenix.msgbus;

public class MessageBusRuntimeException
    extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public MessageBusRuntimeException (String msg)
    {
        super(msg);
    }

    public MessageBusRuntimeException (String msg, Exception e)
    {
        super(msg, e);
    }
}
