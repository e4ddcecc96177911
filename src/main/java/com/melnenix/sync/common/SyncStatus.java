/*
 * Pairs each synchronization status with a fixed integer code and maps codes back to statuses. The
 * codes are grouped in hundreds: 0, then 100–102, 200–201, 300–302 and 400.
 */
package com.melnenix.sync.common;

public enum SyncStatus
{
	/**
	 * Constants are declared in a different order from their codes, so ordinal() and code differ;
	 * for example RUNNING has ordinal 2 but code 200.
	 */
	SYNCED(SyncCodes.SYNCED_CODE), PENDING(SyncCodes.PENDING_CODE), RUNNING(SyncCodes.RUNNING_CODE), PREFETCH(SyncCodes.PREFETCH_CODE),
		FAILED(SyncCodes.FAILED_CODE), REJECTED(SyncCodes.REJECTED), RECOVERY_INITIATED(SyncCodes.RECOVERY_INITIATED),
		RETRY(SyncCodes.RETRY), UNKNOWN(SyncCodes.UNKNOWN_CODE), WRONG_CLIENT(SyncCodes.WRONG_CLIENT);

	/**
	 * Switch labels need compile-time constants, so each code is named here and the enum
	 * constants take their codes from these names.
	 */
	public static final class SyncCodes
	{
		public static final int SYNCED_CODE = 0;
		public static final int PENDING_CODE = 100;
		public static final int RECOVERY_INITIATED = 101;
		public static final int RETRY = 102;
		public static final int RUNNING_CODE = 200;
		public static final int PREFETCH_CODE = 201;
		public static final int FAILED_CODE = 300;
		public static final int REJECTED = 301;
		public static final int WRONG_CLIENT = 302;
		public static final int UNKNOWN_CODE = 400;
	}

	int code;

	SyncStatus(int c)
	{
		code = c;
	}

	public int getCode()
	{
		return code;
	}

	/**
	 * Reverses getCode. For example, 301 gives REJECTED, while any code without a case, such as
	 * 250 or UNKNOWN's own 400, falls through to UNKNOWN.
	 */
	public static SyncStatus getStatusByCode(int code)
	{
		switch(code)
		{
		case SyncCodes.SYNCED_CODE:
			return SYNCED;
		case SyncCodes.PENDING_CODE:
			return PENDING;
		case SyncCodes.RECOVERY_INITIATED:
			return RECOVERY_INITIATED;
		case SyncCodes.RETRY:
			return RETRY;
		case SyncCodes.RUNNING_CODE:
			return RUNNING;
		case SyncCodes.PREFETCH_CODE:
			return PREFETCH;
		case SyncCodes.FAILED_CODE:
			return FAILED;
		case SyncCodes.REJECTED:
			return REJECTED;
		case SyncCodes.WRONG_CLIENT:
			return WRONG_CLIENT;
		}
		return UNKNOWN;
	}

}
