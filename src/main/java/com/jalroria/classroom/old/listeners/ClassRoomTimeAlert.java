/*
 * Callback that receives a time alert text together with a remaining-time value.
 */
package com.jalroria.classroom.old.listeners;

public interface ClassRoomTimeAlert {
  void onTimeAlert(String text, long leftTime);
}
