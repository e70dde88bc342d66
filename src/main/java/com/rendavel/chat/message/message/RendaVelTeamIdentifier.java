/*
 * Identifies the single chat with id 1 wherever an IChatIdentifier is expected.
 */
package com.rendavel.chat.message.message;

import cn.weldalor.im.chat.callbacks.IChatIdentifier;
import cn.weldalor.im.chat.data.ChatType;

final class RendaVelTeamIdentifier implements IChatIdentifier {
    @Override
    public ChatType getType() {
        return ChatType.kSingleChat;
    }

    @Override
    public long getId() {
        return 1;
    }
}
