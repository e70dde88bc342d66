/*
 * Single callback that receives the id of an updated message.
 */
package cn.weldalor.im.chat.callbacks;

public interface OnMessageUpdateListener {
    void onMessageUpdated(long messageId);
}
