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

  /** The all-courses fragment's LiveData (FragmentGlobalAllCourseBinding); a value no other name here takes. */
  public static final int data = 10;
}
