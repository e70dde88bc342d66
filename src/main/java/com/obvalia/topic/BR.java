package com.obvalia.topic;

/**
 * Binding variable ids of the topic module (written: in no file), as its mapper's name table
 * (DataBinderMapperImpl.InnerBrLookup) numbers them.
 */
public class BR {
  public static final int _all = 0;

  public static final int servicer = 1;

  public static final int teacherListAdapter = 2;

  public static final int topic = 3;

  public static final int topicAdapter = 4;
}
