/*
 * Maps chat kinds to server codes and to the message table that stores them. fromCode folds legacy
 * codes into current types. getTableName covers only the single and group chat tables by name,
 * returns an empty string for four non-stored types, and falls back to a logged invalid table for
 * all others.
 */
package cn.weldalor.im.chat;

import com.obvalia.utils.LogEx;

public enum ChatType {
    kUnknown(-1),

    kSingleChat(1),
    kGroupChat(2),
    kStuChat(10004),

    kMutexGroup(11),
    kDirectBroadcastGroup(21),

    /**
     * 互动直播班号
     */
    kClassRoomGroup(22),

    kGroupControl(101),
    kGroupApply(1000),
    kNotice(-10001),

    /**
     * 可靠推送消息
     */
    kDependablePushMessage(10001);

    private int code;

    ChatType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * For example, fromCode(11) returns kGroupChat rather than kMutexGroup, fromCode(10001) and
     * fromCode(10002) both return kDependablePushMessage, and fromCode(5) returns kUnknown.
     */
    public static ChatType fromCode(int code) {
        if (code == kMutexGroup.getCode()) {
            return kGroupChat;
        }
        for (ChatType type : ChatType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }

        if (code == 10002) {
            return kDependablePushMessage;
        }
        return kUnknown;
    }

    /**
     * kStuChat and kMutexGroup count as neither single nor group chat here.
     */
    public static boolean isSingleOrGroupChat(ChatType type) {
        return type == kSingleChat || type == kGroupChat;
    }

    /**
     * Types such as kStuChat, kUnknown, kMutexGroup, kGroupApply and kDependablePushMessage reach
     * the default branch, which logs a warning and returns invalid_chat_msg.
     */
    public String getTableName() {
        switch (this) {
            case kSingleChat:
                return "single_chat_msg";
            case kGroupChat:
                return "group_chat_msg";
            case kGroupControl:
            case kNotice:
            case kDirectBroadcastGroup:
            case kClassRoomGroup:
                return "";

            default:
                LogEx.warn("unhandled chat type when getTableName: " + this);
                return "invalid_chat_msg";
        }
    }
}
