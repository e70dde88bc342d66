/*
 * Immutable, serializable pair of a numeric chat id and a ChatType. A static helper treats two
 * identifiers as equal when both id and type match.
 */
package cn.weldalor.im.chat;

import cn.weldalor.im.chat.callbacks.IChatIdentifier;
import cn.weldalor.im.chat.data.ChatType;

import java.io.Serializable;

class ChatIdentifier implements IChatIdentifier, Serializable {
    private final long chatId;
    private final ChatType chatType;

    ChatIdentifier(long chatId, ChatType chatType) {
        this.chatId = chatId;
        this.chatType = chatType;
    }

    /**
     * Compares by value rather than by reference, so any two IChatIdentifier implementations can
     * match; a null argument throws.
     */
    public static boolean isSameIdentifier(IChatIdentifier left, IChatIdentifier right) {
        return left.getId() == right.getId() && left.getType() == right.getType();
    }

    @Override
    public ChatType getType() {
        return chatType;
    }

    @Override
    public long getId() {
        return this.chatId;
    }
}
