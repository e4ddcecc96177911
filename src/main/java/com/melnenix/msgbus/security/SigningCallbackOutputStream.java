/*
 * Buffers everything written in memory while updating a Signature with the same bytes. The wrapped
 * stream receives nothing until close. Close signs the data, passes the signature to the subclass
 * callback, and then copies, flushes and closes the wrapped stream.
 */
package com.melnenix.msgbus.security;

import com.melnenix.msgbus.MessageBusRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

/**
 * An outputstream that calculates the signature of written data and, on close, passes it to {@link #signatureAction(byte[])}
 * before the buffered data is written to the wrapped stream.
 */
public abstract class SigningCallbackOutputStream extends OutputStream {

   private OutputStream       wrapped               = null;
   private PrivateKey         key                   = null;
   private Signature        sig                   = null;
   private ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
   
   public SigningCallbackOutputStream(Signature sig,PrivateKey pk, OutputStream wrapped) throws InvalidKeyException {
      this.sig = sig;
      this.key = pk;
      this.wrapped = wrapped;
      // initSign resets any earlier state in the Signature passed in, so signing starts from the
      // first byte written here.
      sig.initSign(key);
   }
    
   @Override
   public void write(int b) throws IOException {
      try {
         sig.update((byte) b);
      } catch (SignatureException e) {
         // Signing failures are thrown unchecked rather than as IOException.
         throw new MessageBusRuntimeException("Error signing stream.",e);
      }
      bytesOut.write(b);
   }

   @Override
   public void write(byte[] b, int off, int len) throws IOException {
      try {
         sig.update(b, off, len);
      } catch (SignatureException e) {
        throw new MessageBusRuntimeException("Error signing stream.",e);
      }
      bytesOut.write(b, off, len);
   }

   @Override
   public void write(byte[] b) throws IOException {
      // Goes through the ranged write, so each byte is signed and buffered exactly once.
      write(b, 0, b.length);
   }

   /**
    * Has no effect; buffered bytes reach the wrapped stream only in close.
    */
   @Override
   public void flush() throws IOException {
   }

   @Override
   public void close() throws IOException {
      try {
         // The callback receives the signature before the wrapped stream sees any data.
         signatureAction(sig.sign());
      } catch (SignatureException e) {
         throw new MessageBusRuntimeException("Error signing stream.",e);
      }
      bytesOut.writeTo(wrapped);
      wrapped.flush();
      wrapped.close();      
      // Releases the buffered bytes once they have been copied out.
      bytesOut = null;
   }
   
   public abstract void signatureAction(byte[] signature);
}
