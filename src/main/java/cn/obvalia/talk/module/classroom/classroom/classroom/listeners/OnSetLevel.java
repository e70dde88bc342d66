/*
 * Callbacks for setting a level, either succeeding or failing with an error.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

public interface OnSetLevel
{
  void onSetLevelFailed(String error);
  void onSetLevelSuccess();
}
