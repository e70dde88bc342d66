/*
 * Delivers the cancellation with a single string context argument.
 */
package com.jalroria.classroom.old.listeners;

/** 预定课程被取消的通知 */
public interface OnReserveCanceledListener {
  void onReserveCanceled(String context);
}
