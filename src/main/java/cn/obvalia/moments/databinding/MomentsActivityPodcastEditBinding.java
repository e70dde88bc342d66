package cn.obvalia.moments.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;

/**
 * The views of the podcast edit screen's layout that PodcastEditActivity reads (written: the data
 * binding generator makes this class, and the tree lacks it): the text and tag fields, the picture
 * grid, the voice and video parts and the poster image.
 */
public abstract class MomentsActivityPodcastEditBinding extends ViewDataBinding {
  public final ImageView addImage;

  public final View addVoiceLayout;

  public final View container;

  public final EditText contentEdit;

  public final View coverImage;

  public final ImageView deleteImage;

  public final GridView imageGrid;

  public final View imageLayout;

  public final View playImage;

  public final View recordLayout;

  public final EditText tagEdit;

  public final View tagLayout;

  public final View videoFrame;

  public final View voiceFrame;

  public final VoicePlayView voicePlayView;

  protected MomentsActivityPodcastEditBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView addImage, View addVoiceLayout, View container,
      EditText contentEdit, View coverImage, ImageView deleteImage, GridView imageGrid,
      View imageLayout, View playImage, View recordLayout, EditText tagEdit, View tagLayout,
      View videoFrame, View voiceFrame, VoicePlayView voicePlayView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addImage = addImage;
    this.addVoiceLayout = addVoiceLayout;
    this.container = container;
    this.contentEdit = contentEdit;
    this.coverImage = coverImage;
    this.deleteImage = deleteImage;
    this.imageGrid = imageGrid;
    this.imageLayout = imageLayout;
    this.playImage = playImage;
    this.recordLayout = recordLayout;
    this.tagEdit = tagEdit;
    this.tagLayout = tagLayout;
    this.videoFrame = videoFrame;
    this.voiceFrame = voiceFrame;
    this.voicePlayView = voicePlayView;
  }
}
