package com.melnenix.msgbus.filter;

import java.io.IOException;
import java.io.InputStream;

/**
 * An interface for a factory able to produce InputStreams.
 * 
 */
public interface InputFilterFactory {

    /**
     * Get an input stream via this factory.
     * @return InputStream
     * @throws IOException
     */
    public InputStream getInputStream() throws IOException;
}
