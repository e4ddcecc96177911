/*
 * Unchecked error thrown by SignatureVerificationInputStream.close when the signature does not
 * match or cannot be checked.
 */
package com.melnenix.msgbus.security;

import java.io.Serializable;

public class SignatureVerificationException extends RuntimeException implements Serializable {
   private static final long serialVersionUID = 1L;
   
   public SignatureVerificationException(String msg) {
      super(msg);
   }
}
