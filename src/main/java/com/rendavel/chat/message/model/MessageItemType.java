/*
 * Kinds of chat-list rows: time separators, tips, sent and received messages.
 */
package com.rendavel.chat.message.model;

public enum MessageItemType {
    kTime,
    kTip,
    kMessageSend,
    kMessageReceived,
}
