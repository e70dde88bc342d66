/*
 * Numeric ids for the data-binding variables, with the same numbers and names as InnerBrLookup in
 * DataBinderMapperImpl.
 */
package com.rendavel.chat;

public class BR {
  public static final int _all = 0;

  public static final int fragment = 1;

  public static final int info = 2;

  public static final int presenter = 3;
}
