package com.obvalia.learning.chart;

/**
 * The data-binding variable ids of this module (written: the data-binding compiler makes it, and
 * the tree lacks it): the variables its adapters and screens set.
 */
public class BR {
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int item = 2;

  public static final int presenter = 3;
}
