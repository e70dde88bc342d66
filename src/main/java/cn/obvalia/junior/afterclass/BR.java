/*
 * Fixed integer ids for named binding variables, read by their constant names.
 */
package cn.obvalia.junior.afterclass;

/**
 * auto genenrate, don't change.
 */

public class BR {
  public static final int five = 5;

  public static final int nine = 9;

  public static final int itemClickPresenter = 10;

  public static final int viceCourseRecord = 11;

  public static final int fragment = 1;
}
