package cn.weldalor.im.chat.data;

/**
 * Event kinds delivered to chat listeners; the comment on each constant says what it signals.
 */
public enum ChatEventType {
    kTotalUnreadMsgCountUpdate,  // 会话列表总未读量更新
    kMessageStatusUpdate, // 消息状态更新
    kMessageAtMember, // 消息中@成员处理
    kMessageTranslation, // 翻译结果处理
    kSetTop, // 修改会话置顶数据
    kReceiveClassRoomChatMessage, // 接收到了实时课堂消息
    kAppointmentMessage, // 收到约课事件推送
}
