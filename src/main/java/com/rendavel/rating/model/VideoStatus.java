/*
 * Maps integer video status codes onto named states; fromValue returns kNon for any code not
 * listed, such as 3.
 */
package com.rendavel.rating.model;

public enum VideoStatus {
  kNon(0), kTransCoding(1), kSuccess(2);

  final int mValue;

  VideoStatus(int value) {
    mValue = value;
  }

  public static VideoStatus fromValue(int v) {
    for (VideoStatus value : values()) {
      if (value.getValue() == v) {
        return value;
      }
    }
    return kNon;
  }

  public int getValue() {
    return mValue;
  }
}
