/*
 * Callback that reports a lateness amount as an int number of minutes.
 */
package com.jalroria.classroom.old.listeners;

public interface OnLateMinutesListener {
  void onLateMinutes(int minutes);
}
