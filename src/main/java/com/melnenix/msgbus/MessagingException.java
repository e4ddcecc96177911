/*
 * Checked exception for messaging failures; the one-argument constructor records no cause.
 */
package com.melnenix.msgbus;

public class MessagingException extends Exception
{
    private static final long serialVersionUID = 1L;

    public MessagingException (String msg, Throwable t)
    {
        super(msg,t);
    }

    public MessagingException (String msg)
    {
        this(msg, null);
    }
}
