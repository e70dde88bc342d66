/*
 * Maps raw chat-type codes to enum constants, folding some aliases into a main type, and names
 * each type's local message table.
 */
package cn.weldalor.im.chat.data;

import com.obvalia.utils.LogEx;

public enum ChatType {
    kUnknown(-1), // 未知类型
    kSingleChat(1), // 1v1会话
    kGroupChat(2), // 群组会话
    kStuChat(10004), // 与学生的会话
    kMutexGroup(11), // 互斥群聊
    kDirectBroadcastGroup(21), // 直播会议室群聊
    kClassRoomGroup(22), // 课堂群组
    kGroupControl(101), // 群控制消息类型

    kGroupApply(1000), // 群申请特殊类型

    kNotice(-10001), // 推送通知类型
    kDependablePushMessage(10001), // 依赖同步的其他模块推送消息
    ;

    private final int value;

    ChatType(int v) {
        this.value = v;
    }

    /**
     * The mutex-group code is checked before the loop, so fromValue never returns kMutexGroup: 11
     * yields kGroupChat. 10002 has no constant of its own and is caught only after the loop fails.
     * Any other unmatched code, such as 3, gives kUnknown.
     */
    public static ChatType fromValue(int chatType) {
        // 互斥群聊按群聊处理
        if (chatType == kMutexGroup.getValue()) {
            return ChatType.kGroupChat;
        }
        for (ChatType ct : ChatType.values()) {
            if (ct.value == chatType) {
                return ct;
            }
        }
        // 10002 也按依赖同步的推送消息处理
        if (chatType == 10002) {
            return ChatType.kDependablePushMessage;
        }
        return kUnknown;
    }

    // 判断是单聊、群聊
    public static boolean isPersonalOrGroupChat(ChatType chatType) {
        return chatType == kSingleChat || chatType == kGroupChat;
    }

    /**
     * Only single and group chats have a message table. Group-control, notice, live and classroom
     * types quietly return an empty name. Every other type, kUnknown included, logs a warning and
     * returns the invalid table name.
     */
    public String getTableName(){
        switch (this) {
            case kSingleChat:
                return "single_chat_msg";
            case kGroupChat:
                return "group_chat_msg";
            default:{
                if (this == kGroupControl ||
                        this == kNotice ||
                        this == kDirectBroadcastGroup ||
                        this == kClassRoomGroup) {
                    return "";
                }
                LogEx.warn("unhandled chat type when getTableName: " + this);
                return "invalid_chat_msg";
            }
        }
    }

    public int getValue() {
        return value;
    }
}
