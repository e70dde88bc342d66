/*
 * ARouter provider contract for opening chat screens, either a session with a classroom user or
 * the message view of a given chat group.
 */
package com.obvalia.talk.baseui.service;

import android.content.Context;

import cn.weldalor.chat.group.ChatGroup;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.obvalia.user.ClassRoomUser;

import org.jetbrains.annotations.NotNull;

public interface ChatService extends IProvider {

    void openChatSession(Context context, ClassRoomUser classRoomUser);

    void openChatMessage(Context context, @NotNull ChatGroup chatGroup);
}
