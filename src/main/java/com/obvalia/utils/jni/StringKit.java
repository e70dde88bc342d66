/*
 * Loads native rendavel-crypto, which implements encodeMD5Native's string-to-bytes conversion.
 */
package com.obvalia.utils.jni;

public class StringKit {
  static {
     System.loadLibrary("rendavel-crypto");
  }

  public native byte[] encodeMD5Native(String pwd);
}
