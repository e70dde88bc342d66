/*
 * Declares the six views of the recording screen read by code: a navigation bar, three text views,
 * a VoicePlayView and a VoiceRecordClickAndWaitView. The constructor stores each one once from a
 * subclass's mapped views.
 */
package com.obvalia.junior.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.obvalia.baselogic.voice.VoiceRecordClickAndWaitView;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

/**
 * Holds the views the recording (audio intro) screen reads.
 */
public abstract class JuniorSettingsActivityModifyAdioIntroBinding extends ViewDataBinding {

    @NonNull
    public final NavigationBarNew navBar;

    @NonNull
    public final TextView recordButton;

    @NonNull
    public final TextView tvDurationTip;

    @NonNull
    public final TextView tvRecordStatus;

    @NonNull
    public final VoicePlayView voicePlayView;

    @NonNull
    public final VoiceRecordClickAndWaitView voiceRecordView;

    /**
     * Each argument lands in the field of the same name by position. recordButton, tvDurationTip
     * and tvRecordStatus share the TextView type, so the compiler does not check their order, and
     * it must match the subclass's slots.
     */
    protected JuniorSettingsActivityModifyAdioIntroBinding(Object _bindingComponent, View _root, int _localFieldCount
            , NavigationBarNew navBar
            , TextView recordButton
            , TextView tvDurationTip
            , TextView tvRecordStatus
            , VoicePlayView voicePlayView
            , VoiceRecordClickAndWaitView voiceRecordView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navBar = navBar;
        this.recordButton = recordButton;
        this.tvDurationTip = tvDurationTip;
        this.tvRecordStatus = tvRecordStatus;
        this.voicePlayView = voicePlayView;
        this.voiceRecordView = voiceRecordView;
    }
}
