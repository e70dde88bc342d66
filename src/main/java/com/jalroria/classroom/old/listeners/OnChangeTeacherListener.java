/*
 * Callback that reports a teacher change, carrying the related service id.
 */
package com.jalroria.classroom.old.listeners;

public interface OnChangeTeacherListener {
  void onTeacherChanged(long serviceId);
}
