package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

public interface OnJoinRoom
{
  /**
   * onAutoVideoCheck is called as each join starts, onJoinSuccess once the join succeeds.
   */
  void onJoinSuccess();
  void onAutoVideoCheck();
}
