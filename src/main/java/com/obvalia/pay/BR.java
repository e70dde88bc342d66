/*
 * Integer ids of the data-binding variables _all, info and presenter.
 */
package com.obvalia.pay;

public class BR {
  public static final int _all = 0;

  public static final int info = 1;

  public static final int presenter = 2;
}
