/*
 * Computes an MD5 digest of a string and renders it as lowercase hex, returning an empty string if
 * MD5 is unavailable.
 */
package com.linecorp.pion.promotion.internal.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Encoder {
  private Encoder() {

  }

  /**
   * Calculate md5 hash from string data.
   */
  public static String getHashMd5(String message) {
    try {
      // Create MD5 Hash
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(message.getBytes());
      byte messageDigest[] = digest.digest();

      // Create Hex String
      StringBuffer hexString = new StringBuffer();
      for (int i = 0; i < messageDigest.length; i++) {
        // Masking with 0xFF maps a signed byte to 0..255, so byte -85 appends "ab" rather than
        // "ffffffab".
        hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
      }
      return hexString.toString();

    } catch (NoSuchAlgorithmException e) {
      return "";
    }
  }
}
