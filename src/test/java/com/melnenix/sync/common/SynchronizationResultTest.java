package com.melnenix.sync.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.melnenix.msgbus.SimpleMessageSerializer;
import com.melnenix.sync.common.config.SyncTargetType;
import com.melnenix.sync.common.msg.RemoteExceptionMessage;
import com.melnenix.sync.common.msg.SynchronizationResultMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class SynchronizationResultTest {

    @Test
    public void aRejectedResultCarriesItsRemoteExceptionThroughJavaSerialization() throws Exception {
        SynchronizationResultMessage result = new SynchronizationResultMessage();
        result.setSyncStatusCode(SyncStatus.REJECTED);
        result.setExceptionMessage(new RemoteExceptionMessage(new IOException("disk full", new IllegalStateException("no space"))));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SimpleMessageSerializer serializer = new SimpleMessageSerializer();
        serializer.serialize(result, out);

        SynchronizationResultMessage back = (SynchronizationResultMessage) serializer.deserialize(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(SyncStatus.REJECTED, back.getSyncStatus());
        assertEquals("disk full", back.getMessageBody());
        Throwable remote = back.getException();
        assertEquals("Remote Throwable of type [java.io.IOException]  Msg:disk full", remote.getMessage());
        assertEquals(remote.getMessage() + ". Remote stack trace follows:", remote.toString());
        assertEquals(getClass().getName(), remote.getStackTrace()[0].getClassName());
        assertEquals("aRejectedResultCarriesItsRemoteExceptionThroughJavaSerialization", remote.getStackTrace()[0].getMethodName());
        assertEquals("Remote Throwable of type [java.lang.IllegalStateException]  Msg:no space", remote.getCause().getMessage());
        assertNull(remote.getCause().getCause());
    }

    @Test
    public void everyCodeMapsBackAndUnknownCodesToUnknown() {
        for (SyncStatus status : SyncStatus.values()) {
            assertSame(status, SyncStatus.getStatusByCode(status.getCode()));
        }
        assertSame(SyncStatus.UNKNOWN, SyncStatus.getStatusByCode(999));
        for (SyncTargetType type : SyncTargetType.values()) {
            assertSame(type, SyncTargetType.getStatusByCode(type.getCode()));
        }
        assertSame(SyncTargetType.UNKNOWN, SyncTargetType.getStatusByCode(42));
    }
}
