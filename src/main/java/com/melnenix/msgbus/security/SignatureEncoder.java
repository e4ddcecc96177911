package com.melnenix.msgbus.security;

import java.math.BigInteger;

/**
 * 
 * Utility class to encode/decode bytes used in signature generation. The encoder is based on hex encoded representation of the signature bytes, 
 * while the decoder relies on {@link BigInteger} which has the advantage of stripping unnecessary leading zeroes from the byte array.
 * 
 *
 */
public class SignatureEncoder {
   private SignatureEncoder() {}

   /**
    * Hex encodes the signature bytes.
    * @param signature A byte array containing the signature bytes.
    * @return a hex-encoded string represenation of signature bytes. 
    */
   public static String encode(byte[] signature) {
      // Signed two's complement, leading zero bytes dropped: {0x00, 0x0f} gives "f", {(byte)0xff}
      // gives "-1"; an empty array throws NumberFormatException.
      return (new BigInteger(signature)).toString(16);
   }

   /**
    * Decodes a hex encoded string and returns a byte array.
    * @param signature A string containing hex encoded version of signature bytes.
    * @return a byte array representation of the signature.
    */
   public static byte[] decode(String signature) {
      // Adds a sign byte when needed: "ff" gives {0x00, (byte)0xff}.
      return (new BigInteger(signature, 16)).toByteArray();
   }
}
