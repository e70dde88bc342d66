/*
 * Holds one chat-list row: its kind plus display text or a message.
 */
package com.rendavel.chat.message.model;

import cn.weldalor.im.chat.ChatMessage;

public class MessageItem {
    public MessageItemType type;

    // 用于time和tip类型的文本展示
    public String text;

    public ChatMessage message;
}
