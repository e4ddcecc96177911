package com.melnenix.msgbus.filter;

import com.melnenix.msgbus.MessageBusRuntimeException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * This class allows you to not have to know if you are going to call
 * the method GZipOutputStream.finish().  The main use for the class is an
 * implementation of output stream where you do not know if the stream is
 * going to be compressed or not and you may not want to compress small
 * amounts of data.
 * <p>
 * This works like so.  For every write, write byte array and write of a byte
 * range, we will write to a buffer.  If the buffer gets full then we will wrap
 * the actual output stream to write to with a gzip stream and write all the
 * data we have.  Now write goes directly to the gzip output stream instead of
 * to the buffer.  After the output stream is closed if nothing else was written
 * into the buffer then we will assume no compression and will write the raw 
 * bytes to the output stream (this effectively preserves the output streams
 * write methods write behavior).
 * <p>
 * The compressionThreshold variable determines the buffer size.  It must be
 * at least 1.  Output is only compressed once the written data reaches this
 * size.
 * <p>
 * Calling flush() or getStreamToWrap() does NOT trigger a change of state.
 * 
 */
public abstract class GZipCallbackOutputStream extends OutputStream {

    private OutputStream out;

    private Boolean isZip = null;

    int compressionThreshold = 1;

    private byte[] buff = null;
    private int pos     = 0;

    /* (non-Javadoc)
     * @see java.io.OutputStream#write(int)
     */
    @Override
    public void write(int b) throws IOException {
        if (isZip == null) {
            byte[] buffer = getBuffer();
            buffer[pos++] = (byte) b;
            if (pos >= buffer.length) {
                isZip = Boolean.TRUE;
                willCompress(true);
                out = new GZIPOutputStream(getStreamToWrap());
                out.write(buffer);
                clearBuffer();
            }
        }
        else {
            out.write(b);
        }
    }

    /* (non-Javadoc)
     * @see java.io.OutputStream#write(byte[])
     */
    @Override
    public void write(byte[] bytes) throws IOException {
        write(bytes, 0, bytes.length);
    }

    /* (non-Javadoc)
     * @see java.io.OutputStream#write(byte[], int, int)
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (isZip == null) {
            byte[] buffer = getBuffer();
            if (pos + len < buffer.length) {
                for (int i = 0; i < len; i++) {
                    buffer[pos++] = b[off + i];
                }
            }
            else {
                isZip = Boolean.TRUE;
                willCompress(true);
                out = new GZIPOutputStream(getStreamToWrap());
                out.write(buffer, 0, pos);
                clearBuffer();
                out.write(b, off, len);
            }
        }
        else {
            out.write(b, off, len);
        }
    }

    /* (non-Javadoc)
     * @see java.io.OutputStream#flush()
     */
    @Override
    public void flush() throws IOException {
        if ((isZip != null) && (out != null)) {
            out.flush();
        }
    }

    /* (non-Javadoc)
     * @see java.io.OutputStream#close()
     */
    @Override
    public void close() throws IOException {
        if (isZip == null) {
            isZip = Boolean.FALSE;
            willCompress(false);
            // set this just so that the getStreamToWrap call will
            // to the right thing.
            out = getStreamToWrap();
            // nothing was written if the buffer was never allocated
            if (buff != null) {
                out.write(buff, 0, pos);
            }
        }
        out.flush();
        out.close();
    }

    private byte[] getBuffer() {
        if (null == isZip) {
            if (null != buff) {
                return buff;
            }
            else {
                buff = new byte[compressionThreshold];
                return buff;
            }
        }
        // isZip has been set, so no buffer is used.
        return null;
    }

    private void clearBuffer() {
        buff = null;
    }

    /**
     * Set the compression threshold.
     * 
     * @param thresh the number of bytes conssumed up to early flushing.
     */
    public void setCompressionThreshold(int thresh) {
        if (thresh >= 1) {
            compressionThreshold = thresh;
        }
        else {
            throw new MessageBusRuntimeException(
                "Compression threshold must be >= 1");
        }
    }

    /**
     * Get the compression threshold.
     * @return the number of bytes in the buffer before we will compress this
     * data.
     */
    public int getCompressionThreshold() {
        return compressionThreshold;
    }

    /**
     * This method will be triggered if we know for sure we are or are
     * not compressing.  It will be called immediately prior to compressing the 
     * output stream so that the implmentation can make changes to any header 
     * sent across the wire to indicate whether they are gzipped or not.
     * 
     * @param willCompress true if the stream will be compressed false
     * otherwise.
     */
    public abstract void willCompress(boolean willCompress);

    /**
     * Returns the stream to write to.
     * @return OutputStream
     * @throws IOException
     */
    protected abstract OutputStream getStreamToWrap() throws IOException;
}
