/*
 * Passes bytes from a wrapped stream through unchanged while feeding each one into a Signature
 * verifier. The constructor hex-decodes the expected signature with SignatureEncoder and
 * initialises the verifier with the public key. Close compares the result only against the bytes
 * actually read, so the data should be read to the end first.
 */
package com.melnenix.msgbus.security;

import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

public class SignatureVerificationInputStream extends InputStream {

   private Signature sig                   = null;
   private InputStream wrapped              = null;
   private byte[] signature;

   public SignatureVerificationInputStream(PublicKey key, String signatureAlgorithm, String signature, InputStream input) throws IOException {
      this(key, signatureAlgorithm, null, signature, input);
   }
      
   public SignatureVerificationInputStream(PublicKey key, String signatureAlgorithm, String signatureAlgorithmProvider, String signature,
         InputStream input) throws IOException {
      try {
         // A null provider lets the JCA choose any installed provider that supports the algorithm.
         if (signatureAlgorithmProvider == null) {
            sig = Signature.getInstance(signatureAlgorithm);
         } else {
            sig = Signature.getInstance(signatureAlgorithm, signatureAlgorithmProvider);
         }
         sig.initVerify(key);
         wrapped = input;
         this.signature = SignatureEncoder.decode(signature);
      } catch (Exception e) {
         // An unknown algorithm, a bad key or malformed hex all surface as this IOException.
         throw new IOException("Cannot instantiate signature verifier.", e);
      }
   }

   @Override
   public int read() throws IOException {
      int b = wrapped.read();
      try {
         // -1 marks the end of the stream rather than data, so it must not reach the verifier.
         if (b != -1) {
            sig.update((byte) b);
         }
      } catch (SignatureException e) {
         throw new IOException("Signature verification failed.", e);
      }
      return b;
   }

   @Override
   public int read(byte[] b) throws IOException {
      int read = wrapped.read(b);
      try {
         if (read != -1) {
            // Only the count actually read is fed in, e.g. a 4096-byte buffer holding 100 new
            // bytes adds 100.
            sig.update(b, 0, read);
         }
      } catch (SignatureException e) {
         throw new IOException("Signature verification failed.", e);
      }
      return read;
   }

   @Override
   public int read(byte[] b, int off, int len) throws IOException {
      int read = wrapped.read(b, off, len);
      try {
         if (read != -1) {
            sig.update(b, off, read);
         }
      } catch (SignatureException e) {
         throw new IOException("Signature verification failed.", e);
      }
      return read;
   }


   @Override
   public void close() throws IOException {
      try {
        // A mismatch throws the unchecked SignatureVerificationException, which passes the
        // IOException catch; only a failing close of the wrapped stream becomes IOException.
        wrapped.close();
        try {
          if (!sig.verify(signature)) throw new SignatureVerificationException("Signature verification failed!");
         } catch (SignatureException e) {
            throw new SignatureVerificationException("Error verifying signature.");
         }      
      } catch (IOException e) {
         throw new IOException("Error verifying signature.");
      }
   }
 }
