/*
 * Single event type signalling that the push connection's state changed.
 */
package com.obvalia.baselogic.constants;

/*推送事件*/
public enum PushReceiverEventType {
    kPushConnectStateChange,//推送连接状态改变
}
