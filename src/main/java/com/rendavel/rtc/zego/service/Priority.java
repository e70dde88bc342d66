package com.rendavel.rtc.zego.service;

/**
 * 优先级
 */
public interface Priority {

    /**
     * 获取优先级
     *
     * @return 优先级
     */
    int getLevel();
}
