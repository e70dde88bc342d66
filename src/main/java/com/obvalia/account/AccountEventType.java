package com.obvalia.account;

/**
 * Names the two logout stages that AccountImpl posts, in this order, on the default EventBus.
 */
public enum AccountEventType {
    /**
     * 即将脱出登录事件
     */
    kBeforeLoggedOut,

    /**
     * 退出登录事件
     */
    kLoggedOut
}
