/*
 * Lists chat event kinds. The constants carry no code or data, so only their names and declaration
 * order tell them apart.
 */
package cn.weldalor.im.chat;

/**
 * 聊天事件类型
 */
public enum ChatEventType {
    /**
     * 未读消息数量更新
     */
    kTotalUnreadMsgCountUpdate,

    /**
     * 消息发送成功,失败更新
     */
    kMessageStatusUpdate,

    /**
     * @成员
     */
    kMessageAtMember,

    /**
     * 翻译成功消息
     */
    kMessageTranslation,

    /**
     * 会话置顶
     */
    kSetTop,

    kReceiveClassRoomChatMessage,

    kAppointmentMessage,
}
