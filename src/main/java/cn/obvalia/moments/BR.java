/*
 * Defines the binding variable id ALL as 0, which the mapper's name table lists as "_all".
 */
package cn.obvalia.moments;

public class BR {
  public static final int ALL = 0;
}
