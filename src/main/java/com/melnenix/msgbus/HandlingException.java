/*
 * Checked exception that message handlers throw when handling fails, with an optional underlying
 * cause.
 */
package com.melnenix.msgbus;

public class HandlingException
    extends Exception
{
    private static final long serialVersionUID = 1L;

    private HandlingException ()
    {}

    public HandlingException (String msg, Throwable e)
    {
        super(msg, e);
    }

    public HandlingException (String msg)
    {
        this(msg, null);
    }
}
