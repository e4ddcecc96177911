/*
 * Serializable bean describing one synchronization target: its name, target type, channel id,
 * context and an initial-sync flag.
 */
package com.melnenix.sync.common.config;

import java.io.Serializable;

public class SyncTargetInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name = null;
	/**
	 * The type starts as UNKNOWN and the flag as false until they are set.
	 */
	private SyncTargetType type = SyncTargetType.UNKNOWN;
	private boolean initialSyncOk = false;
	private String channel = null;
	private String targetContext;
	
	/**
	 * Accessor names differ from field names (targetName for name, channelId for channel), so bean
	 * properties follow the accessors.
	 */
	public void setTargetName(String name)
	{
		this.name = name;
	}
	public String getTargetName()
	{
		return this.name;
	}

	public void setTargetType(SyncTargetType type)
		{
		this.type = type;
	}
	public SyncTargetType getTargetType()
		{
		return this.type;
	}
	public void setInitialSyncOk(boolean ok)
	{
		this.initialSyncOk = ok;
	}
	public boolean isInitialSyncOk()
	{
		return this.initialSyncOk;
	}
	public void setChannelId(String channelId) 
	{
		this.channel = channelId;
	}
	public String getChannelId()
	{
		return this.channel;
	}

	public void setTargetContext(String ctx)
	{
		this.targetContext = ctx;
	}
	public String getTargetContext()
	{
		return this.targetContext;
	}
}
