/*
 * Identifies one conversation by pairing its chat type with its numeric id.
 */
package cn.weldalor.im.chat;

public interface IChatIdentifier {
    ChatType getChatType();

    long getChatId();
}
