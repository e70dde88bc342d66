/*
 * Integer variable ids that the bindings' setVariable methods compare incoming ids against.
 */
package com.obvalia.junior.starcoin;

public class BR {
  public static final int dataListVariable;

  public static final int stateVariable;

  static {
    dataListVariable = 10;
    stateVariable = 12;
  }
}
