/*
 * Unchecked exception for synchronization service failures. The cause-only constructor reuses the
 * cause's message, and the message-only constructor leaves the cause null.
 */
package com.melnenix.sync.common;

public class SynchronizationServiceRuntimeException extends RuntimeException 
{
	private static final long serialVersionUID = 1L;

	public SynchronizationServiceRuntimeException(String msg)
	{
		this(msg, null);
	}

	public SynchronizationServiceRuntimeException(String msg, Throwable t)
	{
		super(msg, t);
	}

	public SynchronizationServiceRuntimeException(Throwable t) 
	{
		this(t.getMessage(), t);
	}
}
