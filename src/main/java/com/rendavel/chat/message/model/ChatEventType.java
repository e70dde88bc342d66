/*
 * Declares one chat event constant, kRecvNewTextMessageInCall.
 */
package com.rendavel.chat.message.model;

/**
 * 消息相关事件
 */
public enum ChatEventType {
    kRecvNewTextMessageInCall,
}
