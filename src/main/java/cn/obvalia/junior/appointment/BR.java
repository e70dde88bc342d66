package cn.obvalia.junior.appointment;

/**
 * The data-binding variable ids of this module (written: the data-binding compiler makes it, and
 * the tree lacks it): the ids that the module's binding mapper names (0 to 6), then the variables
 * that the module's adapters set.
 */
public class BR {
  public static final int _all = 0;

  public static final int fragment = 1;

  public static final int info = 2;

  public static final int openTime = 3;

  public static final int presenter = 4;

  public static final int value = 5;

  public static final int within24hours = 6;

  public static final int c = 7;

  public static final int e = 8;

  public static final int item = 9;

  public static final int model = 10;

  public static final int selected = 11;

  public static final int option = 12;
}
