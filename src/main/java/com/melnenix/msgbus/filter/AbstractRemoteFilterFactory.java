package com.melnenix.msgbus.filter;

import com.melnenix.msgbus.MessageBusRuntimeException;

import java.security.PrivateKey;
import java.security.Signature;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractRemoteFilterFactory {

    /** Turns on compression of the message body.*/
    protected boolean doCompress = false;

    /** Turns on encryption of the message body.*/
    protected boolean doEncrypt  = false;

    /** Turns on signing of the message body.*/
    protected boolean doSign = false;

    protected int compressionThreshold = 1;

    /**
     * Whether the options can be changed.  You cannot change the options
     * after you get streams.
     */
    protected boolean canChangeOptions = true;

    /** a reference to the private key to use to sign the request */
    protected PrivateKey privKey = null;

    /** a reference to the signature object to use to sign the request */
    protected Signature sig = null;

    private static final Logger LOG =
        LoggerFactory.getLogger(AbstractRemoteFilterFactory.class);

    /**
     * Set the value to compress the connection data.
     * 
     * @param compress
     */
    public void setDoCompress(boolean compress) {
        canChangeOptions();
        doCompress = compress;
    }

    /**
     * Set the value to indicate encrypt the connection data.  This option is not
     * currently implemented.
     * 
     * @param encrypt
     */
    public void setDoEncrypt(boolean encrypt) {
        canChangeOptions();
        doEncrypt = encrypt;
        if (doEncrypt) {
            /** @todo Implement encryption. */
            doEncrypt = false;
            LOG.warn("Encryption not currently implemented.  Stream will not be encrypted!");
        }
    }

    /**
     * Set the compression threshold.
     * 
     * @param bytes the number of bytes in the payload before we will compress.
     * The smallest valid value is 1.  If you send a number less than one then
     * this method will silently truncate this to 1, meaning that we will always
     * compress.  If you need to always compress use setDoCompress(true);
     */
    public void setCompressionThreshold(int bytes) {
        compressionThreshold = Math.max(1, bytes);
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
     * Whether we are signing the stream.
     * @return  true if we are signing the stream, false if not.
     */
    public boolean isDoSign() {
        return doSign;
    }

    /**
     * Whether we are signing the stream.
     * @param doSign  true if we are signing the stream, false if not.
     */
    public void setDoSign(boolean doSign) {
        canChangeOptions();
        this.doSign = doSign;
    }

    /**
     * Retrieve the Signature.
     * @return Signature
     */
    public Signature getSig() {
        return sig;
    }

    /**
     * Set the Signature.
     * @param sig java.security.Signature
     */
    public void setSignature(Signature sig) {
        canChangeOptions();
        this.sig = sig;
    }

    /**
     * Retrieve the private key.
     * @return PrivateKey
     */
    public PrivateKey getPrivKey() {
        canChangeOptions();
        return  privKey;
    }

    /**
     * Set the private key.
     * @param privKey PrivateKey.
     */
    public void setPrivKey(PrivateKey privKey) {
        this.privKey = privKey;
    }

    /**
     * Throws an exception if the options may no longer be changed.
     */
    protected void canChangeOptions() {
        if(!canChangeOptions) {
            throw new MessageBusRuntimeException(
                "Cannot change filter factory options once getInputStream() or " +
                    "getOutputStream() is called.");
        }
    }
}
