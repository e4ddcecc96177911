/*
 * Carries a synchronization outcome as a String-bodied handling result, keeping the status as an
 * integer code and the failure as a serializable exception record that is turned into a Throwable
 * only when read. Setting the exception also copies its message into the body.
 */
package com.melnenix.sync.common.msg;

import com.melnenix.msgbus.msg.HandlingResultMessage;
import com.melnenix.sync.common.SyncStatus;

public class SynchronizationResultMessage extends HandlingResultMessage<String> {

    private static final long serialVersionUID = 1L;

    private Integer syncStatusCode = null;
    private RemoteExceptionMessage exception = null;

    public Throwable getException() {

        return (exception != null) ? exception.getAsThrowable() : null;
    }

    public RemoteExceptionMessage getExceptionMessage() {

        return exception;
    }

    public void setExceptionMessage(final RemoteExceptionMessage exception) {

        this.exception = exception;
        // The argument must be non-null, since its message is read here.
        super.setMessageBody(exception.getMessage());
    }

    public SyncStatus getSyncStatus() {

        return SyncStatus.getStatusByCode(syncStatusCode);
    }

    /**
     * @param syncStatusCode the status whose code is stored
     */
    public void setSyncStatusCode(final SyncStatus syncStatusCode) {

        // Only the code is kept; getSyncStatus maps it back through SyncStatus.getStatusByCode.
        this.syncStatusCode = syncStatusCode.getCode();
    }

}
