package com.obvalia.talk.profile.account;

/**
 * Profile of the current account; changes reach registered listeners.
 */
public interface IAccountProfile {

  /**
   * Called after a fetched profile has been parsed and cached, and after a clear.
   */
  interface OnProfileUpdateListener {
    void onProfileUpdated();
  }

  /**
   * 获取当前余额
   *
   * @return 余额
   */
  double getBalance();

  /**
   * 获取通话时长（秒）
   */
  long getCallDuration();

  /**
   * 获取预约个数
   *
   * @return 预约个数
   */
  int getReservingCount();

  /**
   * 获取上麦次数
   *
   * @return 上麦次数
   */
  int getLiveCount();

  /**
   * 获取学生关注数
   *
   * @return 学生关注数
   */
  int getFollowingStudentCount();

  /**
   * 获取老师关注数
   *
   * @return 老师关注数
   */
  int getFollowingTeacherCount();


  /**
   * 拉取Profile，成功后所有注册的 IAccountProfile.OnProfileUpdateListener 都会收到通知
   */
  void requestProfile();

  /**
   * 清空AccountProfile在本地的数据等所有信息恢复初始化值，并且 重新拉取AccountProfile
   */
  void reload();

  /**
   * 添加 IAccountProfile.OnProfileUpdateListener
   */
  void addOnProfileUpdateListener(IAccountProfile.OnProfileUpdateListener onProfileUpdateListener);

  /**
   * 删除 IAccountProfile.OnProfileUpdateListener
   */
  void removeOnProfileUpdateListener(
      IAccountProfile.OnProfileUpdateListener onProfileUpdateListener);
}
