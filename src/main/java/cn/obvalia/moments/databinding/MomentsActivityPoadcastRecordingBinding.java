/*
 * Holds six views of the recording layout as public final fields, set once by a subclass
 * constructor that passes the views already cast. The binding declares no variables, so screens
 * work with these views directly.
 */
package cn.obvalia.moments.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The views of the podcast recording screen's layout that PodcastAudioRecordActivity reads (written: the data
 * binding generator makes this class, and the tree lacks it).
 */
public abstract class MomentsActivityPoadcastRecordingBinding extends ViewDataBinding {
  public final android.view.View imgRecord;

  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navBar;

  public final android.widget.TextView textContent;

  public final android.widget.TextView textRecordStatus;

  public final com.obvalia.talk.baseui.utils.voice.view.VoicePlayView voicePlayView;

  public final com.obvalia.baselogic.voice.VoiceRecordClickAndWaitView voiceRecordView;

  /**
   * Arguments come in slot order from PoadcastRecordingBindingImpl, from imgRecord in slot 1 to
   * voiceRecordView in slot 6. Any of them is null if the layout lacks that id.
   */
  protected MomentsActivityPoadcastRecordingBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View imgRecord, com.obvalia.talk.baseui.widgets.NavigationBarNew navBar, android.widget.TextView textContent, android.widget.TextView textRecordStatus, com.obvalia.talk.baseui.utils.voice.view.VoicePlayView voicePlayView, com.obvalia.baselogic.voice.VoiceRecordClickAndWaitView voiceRecordView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgRecord = imgRecord;
    this.navBar = navBar;
    this.textContent = textContent;
    this.textRecordStatus = textRecordStatus;
    this.voicePlayView = voicePlayView;
    this.voiceRecordView = voiceRecordView;
  }
}
