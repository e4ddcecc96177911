package com.melnenix.msgbus.filter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An interface for a factory able to produce OutputStreams.
 * 
 */
public interface OutputFilterFactory {

    /**
     * Get an output stream via this factory.
     * @return OutputStream
     * @throws IOException
     */
    public OutputStream getOutputStream() throws IOException;
}
