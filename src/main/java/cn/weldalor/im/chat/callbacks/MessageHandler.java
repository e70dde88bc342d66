/*
 * Callback taking a message-type code and message; DependablePushMessageHandler calls it for
 * registered types.
 */
package cn.weldalor.im.chat.callbacks;

import cn.weldalor.im.chat.ChatMessage;

public interface MessageHandler {
    void onMessage(int messageType, ChatMessage chatMessage);
}
