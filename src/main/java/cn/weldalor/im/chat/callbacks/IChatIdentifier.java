/*
 * Contract for anything that names a chat by its type and numeric id.
 */
package cn.weldalor.im.chat.callbacks;

import cn.weldalor.im.chat.data.ChatType;

public interface IChatIdentifier {
    ChatType getType();
    long getId();
}
