/*
 * A handling exception that carries a synchronization status. The status is stored as its integer
 * code and stays UNKNOWN (400) until setSyncStatus is called.
 */
package com.melnenix.sync.common;

import com.melnenix.msgbus.HandlingException;

public class SynchronizationHandlingException extends HandlingException 
{
	private static final long serialVersionUID = 1L;
	
	protected Integer syncStatusCode = SyncStatus.UNKNOWN.getCode();

	public SynchronizationHandlingException(String msg, Throwable e) 
	{
		super(msg, e);
	}

	public SynchronizationHandlingException(String msg) 
	{
		super(msg);
	}

	public SyncStatus getSyncStatus()
	{
		// Codes with no matching status come back as UNKNOWN.
		return SyncStatus.getStatusByCode(this.syncStatusCode);
	}

	public void setSyncStatus(SyncStatus syncStatus)
	{
		this.syncStatusCode = syncStatus.getCode();
	}
}
