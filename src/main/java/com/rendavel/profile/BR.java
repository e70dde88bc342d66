package com.rendavel.profile;

/**
 * Binding variable ids of the module (written: the data-binding compiler makes it, and the tree lacks it).
 * The first four are the mapper's name table (_all, fragment, info, presenter); the two that
 * TeacherAchieveMentAdapter sets follow them.
 */
public class BR {
  public static final int _all = 0;
  public static final int fragment = 1;
  public static final int info = 2;
  public static final int presenter = 3;
  public static final int INVITE_VARIABLE_ID = 4;
  public static final int PROFILE_VARIABLE_ID = 5;
}
