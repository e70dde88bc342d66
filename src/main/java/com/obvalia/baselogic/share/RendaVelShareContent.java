/*
 * Holds one chat message type and its content as a serializable share payload, plus a shared flag
 * that starts false and changes only through setShared.
 */
package com.obvalia.baselogic.share;

import cn.weldalor.im.chat.data.ChatMessageType;

import java.io.Serializable;

public class RendaVelShareContent implements Serializable {
    private ChatMessageType type;
    private String content;
    private boolean shared;

    public RendaVelShareContent(ChatMessageType type, String content) {
        this.type = type;
        this.content = content;
        this.shared = false;
    }

    public String getContent() {
        return content;
    }

    public boolean isShared() {
        return shared;
    }

    public ChatMessageType getType() {
        return type;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }
}
