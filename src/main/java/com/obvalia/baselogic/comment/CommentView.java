/*
 * Provides a comment input bar that collects typed text, one press-and-hold voice recording and a
 * list of image paths, and hands them to a CommentViewListener. currentComment holds the reply
 * target: setCurrentComment sets it, reset clears it, and every submission passes it. A finished
 * recording is moved to a timestamped file and reported through onVoiceFile. sendVoice later takes
 * a JSON voice message, deletes that file and submits the message's URI with the recorded
 * duration. Text is sent from the send button, and images are set through setImage.
 */
package com.obvalia.baselogic.comment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.weldalor.im.voice.VoiceMessageContent;

import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.obvalia.baselogic.voice.VoiceRecordPressAndHoldView;
import com.obvalia.talk.baselogic.R;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.utils.dialog.SDAlertDlg;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class CommentView extends FrameLayout implements View.OnClickListener,
    VoiceRecordPressAndHoldView.OnStatusChangeListener {

  private EditText inputEditText;
  private ImageView addPhotoButton;
  private ImageView clearButton;
  private ImageView toggleInputButton;
  private Button recordButton;
  private Button sendButton;
  private View voiceArea;
  private View replyHintLayout;
  private TextView replyTargetView;
  private ViewGroup imageContainer;
  private ImageView imagePreview;
  private ImageView deleteImageButton;
  private VoiceRecordPressAndHoldView voiceRecordView;
  /**
   * Reply target; null means a top-level comment.
   */
  private Comment currentComment;
  /**
   * Set by handleRecordFinished and read by sendVoice, so sendVoice must come after a finished
   * recording.
   */
  private String voiceFilePath;
  private int voiceDurationSecs;
  private CommentViewListener listener;
  /**
   * Submitted as this live list, not a copy, so a later reset or image delete also empties what a
   * listener kept.
   */
  protected ArrayList<String> imagePaths = new ArrayList<>();

  /**
   * Every call site checks for a missing listener, so without one the view only updates itself.
   */
  public interface CommentViewListener {

    void onVoiceFile(String audioFilePath);

    void onCommentSubmit(Comment replyComment, String audioUrl, int audioDuration, String content,
        ArrayList<String> imagePaths);

    void onAddPhotoClick();
  }

  public CommentView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);

  }

  public CommentView(@NonNull Context context, @Nullable AttributeSet attrs, int i) {
    super(context, attrs, i);

    // The order matters: the layout must exist before getViews finds its children, and
    // initSendButton and bindListeners use the fields that getViews fills.
    inflateLayout(context);
    resetCurrentComment();
    getViews();
    initSendButton();
    bindListeners();
  }

  private void handleRecordFinished() {
    // The target is the user directory plus the current time in milliseconds, with ".amr"
    // appended; any file already there is deleted first so the rename can succeed.
    voiceFilePath = AppStoragePaths.getUserDir() + System.currentTimeMillis() + ".amr";

    File destFile = new File(voiceFilePath);
    if (destFile.exists()) {
      destFile.delete();
    }
    File file = new File(voiceRecordView.getRecordFilePath());

    // If the rename fails, the recording stays at the recorder's own path, and that path is
    // reported.
    if (!file.renameTo(destFile)) {
      voiceFilePath = file.getPath();
    }
    voiceDurationSecs = voiceRecordView.getDurationSecs();


    if (listener != null) {
      listener.onVoiceFile(voiceFilePath);
    }
  }

  private void resetCurrentComment() {
    currentComment = null;
  }

  private void initSendButton() {
    sendButton.setVisibility(View.VISIBLE);
    sendButton.setText(getContext().getString(R.string.comment_send));
    voiceRecordView.setAutoStopEnabled(false);
  }

  /**
   * With the permission granted, the callback runs at once with false and an empty string.
   * Otherwise a dialog is shown, but only for an Activity context. Confirming the dialog calls
   * back with true and a Chinese usage text, or with an empty string when the device language
   * isn't Chinese. Without an Activity context, the callback never runs.
   */
  private Unit checkRecordPermission(Function2<? super Boolean, ? super String, Unit> callBack) {
    if (PermissionUtil.INSTANCE.hasPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
      callBack.invoke(false, "");
    } else if (getContext() != null && getContext() instanceof Activity) {
      Activity activity = (Activity) getContext();
      SDAlertDlg dialog = SDAlertDlg.createAndShow(activity.getString(R.string.record_permission_title),
          activity.getString(R.string.record_permission_message), activity, isCompletion -> {
            if (isCompletion) {
              callBack.invoke(true, AndroidPlatformUtil.isChineseLanguage() ? "用于录制语音评论" : "");
            }
          });

      if (dialog != null) {
        dialog.setButtonGravity(Gravity.CENTER);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setConfirmText(getContext().getString(R.string.record_permission_confirm));
        dialog.setCancelVisible(false);
      }
    }
    return null;
  }


  private void getViews() {
    replyHintLayout = findViewById(R.id.replyHintLayout);
    replyTargetView = findViewById(R.id.replyTargetView);
    clearButton = findViewById(R.id.clearButton);
    deleteImageButton = findViewById(R.id.deleteImageButton);
    addPhotoButton = findViewById(R.id.addPhotoButton);
    toggleInputButton = findViewById(R.id.toggleInputButton);
    recordButton = findViewById(R.id.recordButton);
    voiceArea = findViewById(R.id.voiceArea);
    sendButton = findViewById(R.id.sendButton);
    inputEditText = findViewById(R.id.inputEditText);
    voiceRecordView = findViewById(R.id.voiceRecordView);
    imageContainer = findViewById(R.id.imageContainer);
    imagePreview = findViewById(R.id.photoView);
  }


  private void bindListeners() {
    // The voice area and the record button both forward touches to the record view, so
    // press-and-hold on either one records; status changes return through onStatusChanged.
    voiceArea.setOnTouchListener(voiceRecordView);
    recordButton.setOnTouchListener(voiceRecordView);
    voiceRecordView.setOnStatusChangeListener(this);
    voiceRecordView.setShowPermissionDialog(this::checkRecordPermission);
    toggleInputButton.setOnClickListener(this);
    addPhotoButton.setOnClickListener(this);
    sendButton.setOnClickListener(this);
    clearButton.setOnClickListener(this);
    deleteImageButton.setOnClickListener(this);
  }

  private void sendComment(String content, String audioUrl, int audioDuration) {
    // Nothing is sent when there is no text, no audio and no image; the input isn't cleared here,
    // which is left to clearInput.
    if (TextUtils.isEmpty(content) && TextUtils.isEmpty(audioUrl) && imagePaths.size() == 0) {
      return;
    }
    if (listener != null) {
      listener.onCommentSubmit(
          currentComment,
          audioUrl,
          audioDuration,
          content,
          imagePaths
      );
    }
  }

  private void toggleVoiceMode() {
    // Entering voice mode hides the text box and the send button, shows the reply hint only while
    // replying, and needs an Activity context to hide the keyboard. Leaving voice mode empties the
    // typed text and reopens the keyboard.
    if (voiceArea.getVisibility() == View.GONE) {
      toggleInputButton.setImageResource(R.drawable.chat_icon_input_voice);
      voiceArea.setVisibility(View.VISIBLE);
      inputEditText.setVisibility(View.GONE);
      sendButton.setVisibility(GONE);
      if (currentComment != null) {
        replyHintLayout.setVisibility(VISIBLE);
      }
      AndroidPlatformUtil.hideKeyboardForActivity((Activity) getContext());
    } else {
      toggleInputButton.setImageResource(R.drawable.chat_icon_input_keyboard);
      voiceArea.setVisibility(View.GONE);
      inputEditText.setVisibility(View.VISIBLE);
      sendButton.setVisibility(View.VISIBLE);
      replyHintLayout.setVisibility(GONE);
      inputEditText.setText("");
      AndroidPlatformUtil.showSoftInput2(inputEditText, getContext());
    }
  }

  /**
   * Runs from the constructor, before a subclass's own field initializers run; a replacement
   * layout must contain every id that getViews looks up.
   */
  protected void inflateLayout(@NonNull Context context) {
    LayoutInflater.from(context).inflate(R.layout.comment_view_layout, this);
  }

  /**
   * Clears the reply target, hint and images, but keeps typed text and any recorded file.
   */
  public void reset() {
    currentComment = null;
    inputEditText.setHint("");
    replyTargetView.setText("");
    imagePaths.clear();
    replyHintLayout.setVisibility(GONE);
    imageContainer.setVisibility(GONE);
  }

  public void clearInput() {
    reset();
    inputEditText.setText("");
  }

  @Override
  public void onStatusChanged(VoiceRecordPressAndHoldView.Status status) {
    LogEx.debug("status: " + status);
    switch (status) {
      case kIdle:
      case kRecordSucc:
        recordButton.setText(getContext().getString(R.string.voice_record_idle));
        recordButton.setPressed(false);
        break;
      case kRecording:
        recordButton.setText(getContext().getString(R.string.voice_record_recording));
        recordButton.setPressed(true);
        break;
      case kRecordWaitCancel:
        recordButton.setText(getContext().getString(R.string.voice_record_wait_cancel));
        recordButton.setPressed(true);
        break;
      default:
        break;
    }
    // Checked after the switch, so a successful recording first restores the idle label, then
    // moves the file and notifies the listener.
    if (VoiceRecordPressAndHoldView.Status.kRecordSucc == status) {
      handleRecordFinished();
    }
  }

  /** Whether the voice record area shows (written: the topic page keeps the comment bar while it does). */
  public boolean isRecordLayoutVisible() {
    return voiceArea.getVisibility() == View.VISIBLE;
  }

  public void setAddPhotoVisible(boolean visible) {
    if (visible) {
      addPhotoButton.setVisibility(VISIBLE);
    } else {
      addPhotoButton.setVisibility(GONE);
    }
  }

  public void showInputMethod(Context context) {
    AndroidPlatformUtil.showSoftInput2(inputEditText, context);
  }

  /**
   * Resets only when the box is empty, voice mode is off and no image is attached, so a
   * half-written comment keeps its reply target.
   */
  public void hideIfEmpty() {
    if (TextUtils.isEmpty(inputEditText.getText())
        && voiceArea.getVisibility() != View.VISIBLE
        && imagePaths.size() == 0) {
      reset();
    }
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (R.id.toggleInputButton == viewId) {
      toggleVoiceMode();
    } else if (R.id.sendButton == viewId) {
      String content = inputEditText.getText().toString();
      // Typed text is sent with no audio; an empty box with images still submits the images.
      sendComment(content,null, 0);
    } else if (R.id.deleteImageButton == viewId) {
      imagePaths.clear();
      imageContainer.setVisibility(View.GONE);
    } else if (R.id.clearButton == viewId) {
      reset();
    } else if (R.id.addPhotoButton == viewId) {
      if (listener != null) {
        listener.onAddPhotoClick();
      }
    }
  }

  public void sendVoice(String voiceUrl) {
    File file = new File(voiceFilePath);
    // The local recording is deleted before submitting; VoiceMessageContent parses the JSON string
    // and only its URI is sent, with the duration saved at recording time.
    file.delete();
    sendComment(null, new VoiceMessageContent().fromJson(voiceUrl).getUri(), voiceDurationSecs);
  }

  public void setAddPhotoButtonImageDrawable(Drawable drawable) {
    addPhotoButton.setImageDrawable(drawable);
  }

  public void setCommentViewListener(CommentViewListener listener) {
    this.listener = listener;
  }

  public void setCurrentComment(Comment dataItem) {
    // dataItem must not be null, since its member's name builds the label used as both hint and
    // reply text. The reply hint shows at once only in voice mode; in keyboard mode the keyboard
    // opens instead.
    currentComment = dataItem;
    String text = getContext().getString(R.string.comment_reply_to,
        currentComment.getMemberInfo().getDisplayName());
    replyTargetView.setText(text);
    inputEditText.setHint(text);
    if (voiceArea.getVisibility() == View.VISIBLE) {
      replyHintLayout.setVisibility(View.VISIBLE);
    } else {
      AndroidPlatformUtil.showSoftInput2(inputEditText, getContext());
    }
  }



  public void setImage(ArrayList<String> stringArrayList) {
    // A non-empty list replaces the stored paths and previews the first one as a rounded
    // thumbnail; if decoding fails, the preview is cleared but the paths stay. A null or empty
    // list only hides the container and keeps any earlier paths.
    if (stringArrayList != null && stringArrayList.size() > 0) {
      imagePaths.clear();
      imagePaths.addAll(stringArrayList);
      imageContainer.setVisibility(View.VISIBLE);

      Bitmap original =
          BitmapUtil.decodeFileRotated(stringArrayList.get(0), 800);
      Bitmap rounded = null;
      if (original != null) {
        rounded = BitmapUtil.toRoundedThumbnail(original, AndroidPlatformUtil.dpToPx(4.0F, getContext()),
            AndroidPlatformUtil.dpToPx(50.0F,
                getContext())
        );
      }
      imagePreview.setImageBitmap(rounded);
    } else {
      imageContainer.setVisibility(View.GONE);
    }
  }
}
