/*
 * Pairs each kind of synchronization target with an integer code from -1 to 3 and maps codes back
 * to kinds. FACTORY_PROVIDED carries the code named CONFIGURABLE_CLASS_CODE.
 */
package com.melnenix.sync.common.config;

public enum SyncTargetType
{
	SERVLET(SyncTargetCodes.SERVLET_CODE),
	CLASS(SyncTargetCodes.CLASS_CODE),
	INSTANCE(SyncTargetCodes.INSTANCE_CODE),
	UNKNOWN(SyncTargetCodes.UNKNOWN_CODE),
	FACTORY_PROVIDED(SyncTargetCodes.CONFIGURABLE_CLASS_CODE);

	public static final class SyncTargetCodes
	{
		public static final int UNKNOWN_CODE = -1;
		public static final int SERVLET_CODE = 0;
		public static final int CLASS_CODE = 1;
		public static final int INSTANCE_CODE = 2;
		public static final int CONFIGURABLE_CLASS_CODE = 3;
	}

	int code;

	SyncTargetType(int c)
	{
		code = c;
	}

	public int getCode()
	{
		return this.code;
	}

	/**
	 * For example, 3 gives FACTORY_PROVIDED, while -1 and any code without a case, such as 7, give
	 * UNKNOWN.
	 */
	public static SyncTargetType getStatusByCode(int code) 
	{
		switch(code)
		{
		case SyncTargetCodes.SERVLET_CODE:
			return SERVLET;
		case SyncTargetCodes.CLASS_CODE:
			return CLASS;
		case SyncTargetCodes.INSTANCE_CODE:
			return INSTANCE;
		case SyncTargetCodes.CONFIGURABLE_CLASS_CODE:
			return FACTORY_PROVIDED;
		}
		return UNKNOWN;
	}
	}
