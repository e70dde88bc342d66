/*
 * Declares fixed integer ids, each named for a bindable property.
 */
package com.obvalia.settings;

public class BR {
  public static final int _all = 0;

  public static final int presenter = 3;

  public static final int content = 5;

  public static final int extra = 9;
}
