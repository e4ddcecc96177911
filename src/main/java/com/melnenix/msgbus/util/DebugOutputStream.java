package com.melnenix.msgbus.util;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Passes every byte on to the wrapped stream and keeps a copy, so that what was written can be
 * logged. Closing it closes the wrapped stream.
 */
public class DebugOutputStream extends FilterOutputStream {

    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    public DebugOutputStream(OutputStream wrapped) {
        super(wrapped);
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        written.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        written.write(b, off, len);
    }

    /**
     * @return everything written so far, decoded as UTF-8.
     */
    public String getOutput() throws UnsupportedEncodingException {
        return written.toString("UTF-8");
    }
}
