/*
 * Abstract base for a teacher-item binding that holds its views as public final fields and the
 * bindable ServicerProfile. A subclass supplies the views in constructor order and implements
 * setProfile(). getProfile() returns whatever setProfile() last stored.
 */
package com.obvalia.topic.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;


import com.obvalia.baselogic.widgets.StatusView;
import com.rendavel.profile.domain.ServicerProfile;

public abstract class ViewItemTopicTeacherBinding extends ViewDataBinding {

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final FrameLayout avatarContainer;

    @NonNull
    public final ImageView callImage;

    @NonNull
    public final ImageView flagPicture;

    @NonNull
    public final TextView nicknameText;

    @NonNull
    public final StatusView statusView;

    /**
     * Written by the subclass's setProfile() and read back by getProfile() and the subclass's
     * binding pass; it may be null.
     */
    @Bindable
    protected ServicerProfile profile;

    /**
     * The avatarContainer argument comes after vgAvatar, so callers must keep this parameter order
     * or two FrameLayouts would be swapped without any compile error.
     */
    protected ViewItemTopicTeacherBinding(Object obj, View view, int localFieldCount, ImageView avatarImage, ImageView callImage, ImageView flagPicture, TextView nicknameText, StatusView statusView, FrameLayout vgAvatar, FrameLayout avatarContainer, LinearLayout vgStateNickname) {
        super(obj, view, localFieldCount);
        this.avatarImage = avatarImage;
        this.callImage = callImage;
        this.flagPicture = flagPicture;
        this.nicknameText = nicknameText;
        this.statusView = statusView;
        this.avatarContainer = avatarContainer;
    }

    @Nullable
    public ServicerProfile getProfile() {
        return this.profile;
    }

    public abstract void setProfile(@Nullable ServicerProfile servicerProfile);
}
