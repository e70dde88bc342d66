/*
 * Integer ids that the item bindings' setVariable and notifyPropertyChanged calls use to name
 * bindable variables.
 */
package com.rendavel.my;

public class BR {
  public static final int clickPresenter = 9;
  public static final int mineNormalModel = 6;
  public static final int poster = 7;
}
