/*
 * Single no-argument callback, onMemberInfoUpdated, for listeners to implement.
 */
package cn.weldalor.im.chat.callbacks;

public interface MemberInfoUpdateListener {
    void onMemberInfoUpdated();
}
