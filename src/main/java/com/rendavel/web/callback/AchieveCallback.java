package com.rendavel.web.callback;

/**
 * Told when an achievement with the given id is unlocked.
 */
public interface AchieveCallback {
    /**
     * 通知成就解锁
     * @param achieveId 任务ID
     */
    void onAchieved(int achieveId);
}
