/*
 * Integer ids for data-binding variables; FragmentJuniorAllCourseBindingImpl matches BR.liveData
 * in setVariable and BR.all in field-change callbacks.
 */
package com.rendavel.home;

public class BR {
  public static final int all = 0;
  
  public static final int liveData = 4;
  
  public static final int presenter = 5;
  
  public static final int courseData = 9;
  
  public static final int item = 1;
  
  public static final int c = 2;
  
  public static final int d = 3;

  public static final int itemClickPresenter = 6;

  public static final int servicerProfile = 7;
}
