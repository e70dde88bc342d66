/*
 * Holds one event type, which signals that the message-notification switch state changed.
 */
package com.obvalia.baselogic.constants

enum class FunctionNotifyType {
    kUpdateNotifyStatus // 消息通知开关状态更新

}
