/*
 * Enumerates four synchronization actions: create, update, delete and forced.
 */
package com.melnenix.sync.common;

public enum SyncAction {
	CREATE,
	UPDATE,
	DELETE,
	FORCED;
	
	
}
