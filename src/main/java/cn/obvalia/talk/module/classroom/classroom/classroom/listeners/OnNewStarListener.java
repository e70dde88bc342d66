/*
 * Callbacks for a star count given to an id, for star updates, and for command errors.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

/**
 * 给予星星监听
 */
public interface OnNewStarListener {
  void onNewStar(long id, int cn, boolean isStudent);

  void onStarUpdated();

  void onNewStarError(String cmd);
}
