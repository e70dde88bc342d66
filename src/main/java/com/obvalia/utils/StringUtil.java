package com.obvalia.utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串处理
 *
 */
public class StringUtil {
  /**
   * 判断字符串不为空
   */
  public static boolean isNotEmpty(String text) {
    return !TextUtils.isEmpty(text);
  }

  /**
   * 生成md5 value 并截取前16位
   */
  public static String getMd5Short(String text) {
    // The first 16 of the 32 hex characters are kept, which is half of the MD5 digest.
    return md5Hex(text).substring(0, 16);
  }


  private static String getHexDigits(){
    return "0123456789abcdef";
  }
  /**
   * 计算特定字符集编码下的字节长度
   *
   * @param string  字符串
   * @param charset 字符集
   * @return 错误时返回-1
   */
  public static int getByteLength(String string, String charset) {
    try {
      // Returns -1 only for an unknown charset name; a null string throws.
      return string.getBytes(charset).length;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return -1;
  }

  /**
   * 字节转十六进制
   *
   * @param bs 字节
   * @return 十六进制
   */
  public static String toHex(byte[] bs) {
    StringBuilder sb = new StringBuilder(bs.length << 1);
    for (byte b : bs) {
      // The mask and shift take the high nibble without sign extension; for example byte 0xAB
      // gives "ab".
      sb.append(getHexDigits().charAt((b & 0xf0) >> 4));
      sb.append(getHexDigits().charAt(b & 0xf));
    }
    return sb.toString();
  }

  /**
   * 生成md5校验值
   */
  public static byte[] md5(byte[] bytes) {
    MessageDigest md = null;
    try {
      md = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
    }
    // md stays null if MD5 is missing, so this line would throw a NullPointerException; MD5 is
    // required on Java platforms, however.
    md.update(bytes);
    return md.digest();
  }

  /**
   * 生成md5校验值的十六进制表示
   *
   * @param text 待校验的字符串，runtime编码.
   */
  public static String md5Hex(String text) {
    // getBytes uses the platform default charset, so the same text can hash differently under
    // different charsets.
    return StringUtil.toHex(md5(text.getBytes()));
  }

  /**
   * 是否是字母
   */
  public static boolean isLetter(char character) {
    return Character.isAlphabetic(character);
  }

  /**
   * A phone number as the sign-in screens take it: digits only, 6 to 15 of them (the longest an
   * international number can be).
   */
  public static boolean isPhoneNumber(String text) {
    return text != null && text.matches("\\d{6,15}");
  }

  /**
   * A password as the simple password rule takes it: 6 to 20 characters, any kind.
   */
  public static boolean isValidPassword(String password) {
    return password != null && password.length() >= 6 && password.length() <= 20;
  }

  public static boolean isValidEmail(String text) {
    return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
  }

  /**
   * The MD5 digest of the text, in hex: the key that the sign-in refresh sends.
   */
  public static String digest(String text) {
    return md5Hex(text);
  }

  /**
   * The password as it is sent and saved: its MD5 digest in hex, never the plain text.
   */
  public static String encode(String password) {
    return md5Hex(password);
  }

}
