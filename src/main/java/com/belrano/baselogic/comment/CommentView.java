/*
 * Input bar for writing a comment or a reply, with typed text, press-and-hold voice recording and
 * one attached photo preview, handing every result to a CommentViewListener. It keeps the reply
 * target, the last recorded voice file and its duration, and the attached image paths. A text send
 * goes out directly from the send button. A voice send takes two steps: finishRecording reports
 * the local file through onVoiceRecorded, and the host later calls sendVoice with a JSON result.
 * Photos are picked by the host after onAddPhotoClick and passed back through setImage.
 */
package com.belrano.baselogic.comment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.util.image.Util;
import cn.cydevex.web.VoiceMessageContent;
import cn.weldalor.im.comment.Comment;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.utils.voice.VoiceRecordPressAndHoldView;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.BitmapUtil;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.PathManager;

import java.io.File;
import java.util.ArrayList;

public class CommentView extends FrameLayout implements View.OnClickListener, VoiceRecordPressAndHoldView.OnStatusChangeListener{

    /**
     * Callbacks to the host; this view uploads and posts nothing itself.
     */
    public interface CommentViewListener {
        /**
         * currentComment is null when not replying; text sends pass a null voiceUrl and 0 seconds,
         * voice sends a null content; imagePaths is this view's own list, so a later reset clears
         * what the host received.
         */
        void onCommentSend(Comment currentComment, String voiceUrl, int voiceDurationSec, String content,
                           ArrayList<String> imagePaths);
        void onVoiceRecorded(String tmpVoiceFilePath);
        void onAddPhotoClick();
    }

    private View replyToLayout;
    private TextView replyToText;
    private ImageView closeButton;
    private View recordLayout;
    private ImageView voiceControl;
    private Button recordButton;
    private Button sendButton;
    private EditText inputEdit;
    private ImageView addPhotoButton;
    private ViewGroup photoLayout;
    private ImageView photoImage;
    private ImageView deleteButton;
    private VoiceRecordPressAndHoldView recordView;
    private Comment currentComment;
    private CommentViewListener listener;
    /**
     * Set by finishRecording and read by sendVoice.
     */
    private String voicePath;
    private int voiceDuration;
    /**
     * Only the first path is previewed, but the whole list is sent.
     */
    protected ArrayList<String> imagePaths = new ArrayList<>();

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * inflateLayout must run first to add the children that getViews finds; resetSendButton and
     * setListeners use those fields and would fail on nulls if run earlier.
     */
    public CommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
        clearCurrentComment();
        getViews();
        resetSendButton();
        setListeners();
    }

    @Override
    public void onStatusChanged(VoiceRecordPressAndHoldView.Status status) {
        LogEx.d("status: " + status);
        switch (status) {
            case kIdle:
            case kRecordSucc:
                recordButton.setText(getContext().getString(R.string.hold_to_record));
                recordButton.setPressed(false);
                break;
            case kRecording:
                recordButton.setText(getContext().getString(R.string.release_to_end));
                recordButton.setPressed(true);
                break;
            case kRecordWaitCancel:
                recordButton.setText(getContext().getString(R.string.release_to_cancel));
                recordButton.setPressed(true);

                break;
            default:
                break;
        }
        if (VoiceRecordPressAndHoldView.Status.kRecordSucc == status) {
            finishRecording();
        }
    }

    private void finishRecording() {
        // A new name from the current millis in the audio dir with an .amr suffix; any existing
        // file of that name is deleted so the rename can take its place.
        voicePath = PathManager.getInstance().getAudioDir() + System.currentTimeMillis() + ".amr";
        File oldFile = new File(voicePath);
        if (oldFile.exists()) {
            oldFile.delete();
        }
        File fileRecorded = new File(recordView.getFilePath());
        // If the rename fails, voicePath falls back to the recorder's own file so the host still
        // gets a readable path.
        if (!fileRecorded.renameTo(oldFile)) {
            voicePath = fileRecorded.getPath();
        }
        // Only the path goes to the listener; the duration is kept for sendVoice.
        voiceDuration = recordView.getDurationSecs();
        if (null != listener) {
            listener.onVoiceRecorded(voicePath);
        }
    }

    private void clearCurrentComment() {
        currentComment = null;
    }

    private void resetSendButton() {
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setText(getContext().getString(R.string.my_news_reply));
        recordView.setAutoStopEnabled(false);
    }

    private void setListeners() {
        // Touches on both the record area and its button go to recordView, which drives
        // press-and-hold and reports back through onStatusChanged.
        recordLayout.setOnTouchListener(recordView);
        recordButton.setOnTouchListener(recordView);
        recordView.setOnStatusChangeListener(this);
        voiceControl.setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void getViews() {
        replyToLayout = findViewById(R.id.vgReplyTo);
        replyToText = (TextView) findViewById(R.id.tvReplyTo);
        closeButton = (ImageView) findViewById(R.id.imvClose);
        deleteButton = (ImageView) findViewById(R.id.ivDelete);
        addPhotoButton = (ImageView) findViewById(R.id.ivAddPhoto);
        voiceControl = (ImageView) findViewById(R.id.imvVoiceControl);
        recordButton = (Button) findViewById(R.id.btnRecord);
        recordLayout = findViewById(R.id.vgRecord);
        sendButton = (Button) findViewById(R.id.bnSend);
        inputEdit = (EditText) findViewById(R.id.etInput);
        recordView = (VoiceRecordPressAndHoldView) findViewById(R.id.recordView);
        photoLayout = (ViewGroup) findViewById(R.id.vgPhoto);
        photoImage = (ImageView) findViewById(R.id.ivPhoto);
    }

    private void sendComment(String content, String url, int voiceDuration) {
        // Nothing is sent when text, voice URL and images are all empty. Example: a photo with no
        // text still sends, with empty content.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(url) && imagePaths.size() == 0) {
            return;
        }
        if (null != listener) {
            listener.onCommentSend(currentComment, url, voiceDuration, content, imagePaths);
        }
    }

    private void toggleInputMode() {
        // The record layout's visibility doubles as the mode flag. Entering voice mode shows the
        // reply banner only when a reply target is set; leaving it clears any typed text.
        if (recordLayout.getVisibility() == View.GONE) { // to voice input mode
            voiceControl.setImageResource(R.drawable.bg_start_text_message);
            recordLayout.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            if (null != currentComment) {
                replyToLayout.setVisibility(View.VISIBLE);
            }
            // The context must be an Activity here or the cast throws ClassCastException.
            AndroidPlatformUtil.hideSoftInput((Activity) getContext());
        } else { // to text input mode
            voiceControl.setImageResource(R.drawable.bg_start_voice_message);
            recordLayout.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            replyToLayout.setVisibility(View.GONE);
            inputEdit.setText("");
            AndroidPlatformUtil.showSoftInput(inputEdit, getContext());
        }
    }

    /**
     * Subclasses may inflate another layout, but it must keep the same ids because getViews looks
     * them up.
     */
    protected void inflateLayout(Context context) {
        LayoutInflater inflator = LayoutInflater.from(context);
        inflator.inflate(R.layout.view_comment, this);
    }

    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int vid = v.getId();
        if (R.id.imvVoiceControl == vid) {
            toggleInputMode();
        } else if (R.id.bnSend == vid) {
            sendComment(inputEdit.getText().toString().toString(), null, 0);
        } else if (R.id.ivDelete == vid) {
            // Removes every attached path, not just the previewed one.
            imagePaths.clear();
            photoLayout.setVisibility(GONE);
        } else if (R.id.imvClose == vid) {
            // Drops the reply target and photos but keeps typed text; clearAll also empties the
            // text.
            reset();
        } else if (R.id.ivAddPhoto == vid) {
            if (null != listener) {
                listener.onAddPhotoClick();
            }
        }
        SensorsDataAutoTrackHelper.F(v);
    }

    public void reset() {
        currentComment = null;
        inputEdit.setHint("");
        replyToText.setText("");
        imagePaths.clear();
        replyToLayout.setVisibility(GONE);
        photoLayout.setVisibility(GONE);
    }

    public void clearAll() {
        reset();
        inputEdit.setText("");
    }

    public void setAddPhotoButtonImageDrawable(Drawable drawable) {
        addPhotoButton.setImageDrawable(drawable);
    }

    public void setAddPhotoVisible(boolean visible) {
        if (visible) {
            addPhotoButton.setVisibility(View.VISIBLE);
        } else {
            addPhotoButton.setVisibility(View.GONE);
        }
    }

    public boolean isRecordLayoutVisible() {
        return recordLayout.getVisibility() == VISIBLE;
    }

    public void showInputKeyboard(Context context) {
        AndroidPlatformUtil.showSoftInput(inputEdit, context);
    }

    public void resetIfEmpty() {
        // Resets only in text mode with no text and no images, so an unfinished draft survives.
        if (TextUtils.isEmpty(inputEdit.getText()) && recordLayout.getVisibility() != VISIBLE
                && imagePaths.size() == 0) {
            reset();
        }
    }

    /**
     * Must follow a recording, since voicePath is first set by finishRecording. The local file is
     * deleted before sending, and the URI is taken from the VoiceMessageContent parsed from the
     * JSON argument.
     */
    public void sendVoice(String url) {
        File file = new File(voicePath);
        file.delete();
        sendComment(null, new VoiceMessageContent().fromJson(url).getUri(), voiceDuration);
    }

    public void setCommentViewListener(CommentViewListener listener) {
        this.listener = listener;
    }

    /**
     * reply and its member must be non-null; the title becomes both the banner text and the hint.
     * In voice mode the banner is shown, otherwise the keyboard opens.
     */
    public void setCurrentComment(Comment reply) {
        currentComment = reply;
        String replyTitle = getContext().getString(R.string.reply_to_title, currentComment.getMember().getNickname());
        replyToText.setText(replyTitle);
        inputEdit.setHint(replyTitle);
        if (recordLayout.getVisibility() == View.VISIBLE) {
            replyToLayout.setVisibility(View.VISIBLE); // in record layout
        } else {
            AndroidPlatformUtil.showSoftInput(inputEdit, getContext());
        }
    }

    /**
     * A non-empty list replaces the stored paths with a copy; null or empty only hides the preview
     * and leaves imagePaths unchanged.
     */
    public void setImage(ArrayList<String> imagePaths) {
        if (imagePaths != null && imagePaths.size() > 0) {
            this.imagePaths.clear();
            this.imagePaths.addAll(imagePaths);
            photoLayout.setVisibility(VISIBLE);
            // If decoding yields null, photoImage receives a null bitmap and shows nothing.
            Bitmap src = Util.decodeBitmap(imagePaths.get(0), 800);
            Bitmap roundConer = null;
            if (src != null) {
                roundConer = BitmapUtil.toRoundCorner(src, AndroidPlatformUtil.dpToPx(4.0F, getContext()),  AndroidPlatformUtil.dpToPx(50.0F, getContext()));
            }
            photoImage.setImageBitmap(roundConer);
        } else {
            photoLayout.setVisibility(GONE);
        }
    }
}
