/*
 * Lists two creation kinds; kOrdinaryCourse has ordinal 0, kClassCourse ordinal 1.
 */
package com.obvalia.course.create.model;

import java.io.Serializable;

public enum CreateType implements Serializable {
  kOrdinaryCourse(),
  kClassCourse()
}
