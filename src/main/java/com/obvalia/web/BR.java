/*
 * Maps each bindable property name to a fixed integer id, numbered alphabetically after _all,
 * which is 0.
 */
package com.obvalia.web;

public class BR {
  /**
   * In data binding change notifications, _all stands for every property at once.
   */
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int certificate = 2;

  public static final int fragment = 3;

  public static final int homecourseData = 4;

  public static final int info = 5;

  public static final int item = 6;

  public static final int mine = 7;

  public static final int openTime = 8;

  public static final int presenter = 9;

  public static final int shopmall = 10;

  public static final int value = 11;

  public static final int view = 12;

  public static final int within24hours = 13;
}
