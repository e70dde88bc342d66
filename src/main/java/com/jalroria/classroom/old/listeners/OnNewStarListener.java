/*
 * Callbacks for a received star (user, count, whether by teacher), its dismissal, and a message.
 */
package com.jalroria.classroom.old.listeners;

public interface OnNewStarListener {
  void onNewStarReceived(
      long userId,
      int starCount,
      boolean byTeacher);

  void onNewStarDismissed();

  void onNewStarMessage(String message);
}
