package com.rendavel.junior.home;

/**
 * Variable ids of the older home module (the data-binding generator's part that the tree lacks):
 * the names its built code sets, with the values that com.rendavel.home.BR gives the same names,
 * since both modules bind the same item layouts.
 */
public class BR {
  public static final int _all = 0;

  public static final int item = 1;

  public static final int presenter = 5;
}
