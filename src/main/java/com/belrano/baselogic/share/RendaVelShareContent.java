/*
 * Holds a chat message type and its content for sharing. It also carries a forwarded flag that
 * starts false and changes only through setForwarded.
 */
package com.belrano.baselogic.share;

import cn.weldalor.im.chat.ChatMessageType;

import java.io.Serializable;

public class RendaVelShareContent implements Serializable {
    private boolean forwarded;
    private ChatMessageType messageType;
    private String content;

    public RendaVelShareContent(ChatMessageType type, String content) {
        this.messageType = type;
        this.content = content;
        this.forwarded = false;
    }

    public String getContent() {
        return content;
    }

    public boolean isForwarded() {
        return forwarded;
    }

    public ChatMessageType getMessageType() {
        return messageType;
    }

    public void setForwarded(boolean forwarded) {
        this.forwarded = forwarded;
    }

}
