/*
 * ARouter provider contract for opening a classroom user's profile and reading or clearing a held
 * profile object.
 */
package com.obvalia.talk.baseui.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.obvalia.user.ClassRoomUser;

public interface ProfileService extends IProvider {

    void openProfile(Context context, ClassRoomUser classRoomUser);

    Object getProfile();

    void clearProfile();
}
