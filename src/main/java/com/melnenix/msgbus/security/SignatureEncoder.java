package com.melnenix.msgbus.security;

/**
 * 
 * Utility class to encode/decode bytes used in signature generation. Each signature byte is encoded as two hex digits, 
 * so that the decoder gives back every byte, leading zeroes included.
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
      StringBuilder hex = new StringBuilder(signature.length * 2);
      for (byte b : signature) {
         hex.append(String.format("%02x", b));
      }
      return hex.toString();
   }

   /**
    * Decodes a hex encoded string and returns a byte array.
    * @param signature A string containing hex encoded version of signature bytes.
    * @return a byte array representation of the signature.
    */
   public static byte[] decode(String signature) {
      byte[] bytes = new byte[signature.length() / 2];
      for (int i = 0; i < bytes.length; i++) {
         bytes[i] = (byte) Integer.parseInt(signature.substring(2 * i, 2 * i + 2), 16);
      }
      return bytes;
   }
}
