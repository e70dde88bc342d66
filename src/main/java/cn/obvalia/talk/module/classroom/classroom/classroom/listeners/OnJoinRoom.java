package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

public interface OnJoinRoom
{
  /**
   * Exactly one of these two is expected for each join attempt.
   */
  void onJoinSuccess();
  void onJoinFailed();
}
