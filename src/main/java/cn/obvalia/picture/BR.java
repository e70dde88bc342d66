/*
 * Holds the single binding variable id, 1, named fragment.
 */
package cn.obvalia.picture;

public class BR {
  public static final int fragment;

  static {
    fragment = 1;
  }
}
