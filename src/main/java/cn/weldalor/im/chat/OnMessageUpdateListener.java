package cn.weldalor.im.chat;

/**
 * Notifies the listener that the message with this id has changed.
 */
public interface OnMessageUpdateListener {
    /**
     * 消息更新
     *
     * @param messageId 消息Id
     */
    void onMessageUpdated(long messageId);
}
