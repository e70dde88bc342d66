/*
 * A reply composer panel that lets the user answer a comment with typed text, a recorded voice
 * clip or picked images, and hands the result to a CommentViewListener. Construction inflates the
 * layout, caches child views and wires click and touch handlers in that order, since each later
 * step needs the views that getViews finds. The record area's visibility serves as the voice/text
 * mode flag, and several methods read it to decide what to show. A finished recording is moved
 * into the app's audio directory and reported through onVoiceRecorded. submit then passes the
 * reply target, text or voice path, and imagePaths to onCommentSubmit.
 */
package com.obvalia.talk.baseui.utils.comment;

import android.annotation.TargetApi;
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
import cn.cydevex.image.util.DrawableUtils;
import cn.cydevex.util.PathBuilder;
import cn.weldalor.model.comment.Comment;

import com.obvalia.talk.baseui.R;
import com.obvalia.talk.baseui.utils.voice.VoiceRecordPressAndHoldView;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.ImageUtils;
import com.obvalia.utils.Logger;
import com.obvalia.utils.PathManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the toolbar buttons and as the status listener of the
 * embedded press-and-hold recorder.
 */
public class CommentView extends FrameLayout implements View.OnClickListener, VoiceRecordPressAndHoldView.OnStatusChangeListener {

    private View replyToLayout;
    private TextView replyToText;
    private ImageView closeButton;
    private ImageView addPhotoButton;
    private ImageView deleteButton;
    private ImageView voiceControlButton;
    private Button recordButton;
    private View recordLayout;
    private Button sendButton;
    private EditText inputEdit;
    private VoiceRecordPressAndHoldView voiceRecordView;

    private ViewGroup photoLayout;
    private ImageView photoImage;

    /**
     * Comment being replied to; null means there is no reply target, and it is passed as-is to
     * onCommentSubmit.
     */
    private Comment currentComment;
    /**
     * Set only by moveRecordedFile after a successful recording; sendVoice builds a File from it,
     * so a recording must have completed before sendVoice is called.
     */
    private String audioPath;
    private int audioDurationSecs;
    /**
     * Protected so subclasses can read it; the list itself, not a copy, is passed to
     * onCommentSubmit.
     */
    protected ArrayList<String> imagePaths = new ArrayList<>();
    private CommentViewListener listener;

    /**
     * The layout must be inflated before getViews can find its children, and the views must be
     * found before initSendButton and bindListeners use them.
     */
    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
        initState();
        getViews();
        initSendButton();
        bindListeners();
    }

    /**
     * Runs the same setup sequence as the three-argument constructor, for callers that also pass a
     * default style resource.
     */
    @TargetApi(21)
    public CommentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout(context);
        initState();
        getViews();
        initSendButton();
        bindListeners();
    }

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Protected so a subclass can inflate a different layout, which must still contain every id
     * that getViews looks up, since later calls use those views directly.
     */
    protected void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_comment, this);
    }

    private void initState() {
        currentComment = null;
    }

    private void getViews() {
        replyToLayout = findViewById(R.id.vgReplyTo);
        replyToText = (TextView) findViewById(R.id.tvReplyTo);
        closeButton = (ImageView) findViewById(R.id.imvClose);
        deleteButton = (ImageView) findViewById(R.id.ivDelete);
        addPhotoButton = (ImageView) findViewById(R.id.ivAddPhoto);
        voiceControlButton = (ImageView) findViewById(R.id.imvVoiceControl);
        recordButton = (Button) findViewById(R.id.btnRecord);
        recordLayout = findViewById(R.id.vgRecord);
        sendButton = (Button) findViewById(R.id.bnSend);
        inputEdit = (EditText) findViewById(R.id.etInput);
        voiceRecordView = (VoiceRecordPressAndHoldView) findViewById(R.id.recordView);
        photoLayout = (ViewGroup) findViewById(R.id.vgPhoto);
        photoImage = (ImageView) findViewById(R.id.ivPhoto);
    }

    /**
     * Starts in text mode with the send button showing and turns off the recorder's own hint.
     */
    private void initSendButton() {
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setText(getContext().getString(R.string.my_news_reply));
        voiceRecordView.setShowHint(false);
    }

    private void bindListeners() {
        // Both the record area and its button forward touches to the recorder view, which handles
        // press-and-hold itself and reports back through onStatusChange.
        recordLayout.setOnTouchListener(voiceRecordView);
        recordButton.setOnTouchListener(voiceRecordView);
        voiceRecordView.setOnStatusChangeListener(this);

        voiceControlButton.setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    public void setAddPhotoVisible(boolean visible) {
        if (visible) {
            addPhotoButton.setVisibility(View.VISIBLE);
        } else {
            addPhotoButton.setVisibility(View.GONE);
        }
    }

    public void setAddPhotoButtonImageDrawable(Drawable drawable) {
        addPhotoButton.setImageDrawable(drawable);
    }

    public void showInputKeyboard(Context context) {
        DisplayUtils.showSoftInput(inputEdit, context);
    }

    /**
     * Puts the author's name into both the banner and the input hint, so comment and its author
     * must be non-null. In voice mode the banner is shown, because the text field is hidden; in
     * text mode the keyboard is raised instead.
     */
    public void setCurrentComment(Comment comment) {
        this.currentComment = comment;
        String text = getContext().getString(R.string.reply_to_title, comment.getAuthor().getName());

        replyToText.setText(text);
        inputEdit.setHint(text);

        if (recordLayout.getVisibility() == VISIBLE) {
            replyToLayout.setVisibility(View.VISIBLE);
        } else {
            DisplayUtils.showSoftInput(inputEdit, getContext());
        }
    }

    /**
     * Clears the reply target, hints and selected images and hides the banner and photo preview,
     * but keeps typed text and the current mode; clearInput also empties the text.
     */
    public void reset() {
        currentComment = null;
        inputEdit.setHint("");
        replyToText.setText("");
        imagePaths.clear();

        replyToLayout.setVisibility(View.GONE);
        photoLayout.setVisibility(GONE);
    }

    public void clearInput() {
        reset();
        inputEdit.setText("");
    }

    /**
     * Deletes the file at audioPath, passes voicePath through a PathBuilder, and submits the built
     * path with the last recording's duration and no text.
     */
    public void sendVoice(String voicePath) {
        new File(audioPath).delete();
        PathBuilder st = new PathBuilder();
        PathBuilder st2 = st.append(voicePath);
        String encodeedVoicePath = st2.build();

        submit(null, encodeedVoicePath, audioDurationSecs);
    }

    /**
     * Resets only when nothing is pending: no typed text, not in voice mode and no picked images.
     */
    public void resetIfEmpty() {
        if (TextUtils.isEmpty(inputEdit.getText())
                && recordLayout.getVisibility() != VISIBLE
                && imagePaths.size() == 0) {
            reset();
        }
    }

    /**
     * Replaces the image list but previews only the first path. It is decoded with a size argument
     * of 800 and then rounded with 4dp corners and a 50dp size argument. A null bitmap is still
     * set, which clears the preview. Null or empty paths hide the preview but leave imagePaths as
     * they were.
     */
    public void setImage(ArrayList<String> paths) {
        if (paths != null && paths.size() > 0) {
            imagePaths.clear();
            imagePaths.addAll(paths);
            photoLayout.setVisibility(VISIBLE);
            Bitmap bitmap = DrawableUtils.decodeBitmap(paths.get(0), 800);
            if (bitmap != null) {
                bitmap = ImageUtils.toRoundCorner(bitmap, DisplayUtils.dpToPx(4.0F, getContext()),
                        DisplayUtils.dpToPx(50.0F, getContext()));
            }

            photoImage.setImageBitmap(bitmap);
        } else {
            photoLayout.setVisibility(GONE);
        }
    }

    public void setCommentViewListener(CommentViewListener commentViewListener) {
        listener = commentViewListener;
    }

    /**
     * Dispatches by view id. Send submits the text field's content with no voice, delete discards
     * the picked images, close calls reset, and add-photo defers to the listener when one is set.
     */
    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.recordClick(v);
        int id = v.getId();
        if (R.id.imvVoiceControl == id) { // 切换语音文字
            toggleVoiceMode();
        } else if (R.id.bnSend == id) { // 发送评论
            submit(inputEdit.getText().toString().toString(), null, 0);
        } else if (R.id.ivDelete == id) {
            imagePaths.clear();
            photoLayout.setVisibility(GONE);
        } else if (R.id.imvClose == id) {
            reset();
        } else if (R.id.ivAddPhoto == id) {
            if (listener != null) {
                listener.onAddPhotoClicked();
            }
        }
    }

    /**
     * Mirrors the recorder's state in the record button's label and pressed look, and idle and
     * success share the resting label. Only kRecordSucc goes on to moveRecordedFile, after the
     * label has been reset.
     */
    @Override
    public void onStatusChange(VoiceRecordPressAndHoldView.Status status) {
        Logger.log("status: " + status);
        switch (status) {
            case kIdle:
            case kRecordSucc: {
                recordButton.setText(getContext().getString(R.string.hold_to_record));
                recordButton.setPressed(false);
                break;
            }
            case kRecording: {
                recordButton.setText(getContext().getString(R.string.release_to_end));
                recordButton.setPressed(true);
                break;
            }
            case kRecordWaitCancel:
                recordButton.setText(getContext().getString(R.string.release_to_cancel));
                recordButton.setPressed(true);
                break;
        }

        if (VoiceRecordPressAndHoldView.Status.kRecordSucc == status) {
            moveRecordedFile();
        }
    }

    /**
     * Builds a target path in the audio directory named by the current time in milliseconds with
     * an .amr extension. Any file already there is deleted first so the rename has a free target.
     * The duration is read from the recorder afterwards, and the listener receives whichever path
     * was kept.
     */
    private void moveRecordedFile() {
        audioPath = PathManager.instance().getAudioDir() + System.currentTimeMillis() + ".amr";
        File moveFile = new File(audioPath);
        if (moveFile.exists()) {
            moveFile.delete();
        }

        File sourceFile = new File(voiceRecordView.getRecordFilePath());
        if (!sourceFile.renameTo(moveFile)) { // 移动文件失败, 使用原文件.
            audioPath = sourceFile.getPath();
        }

        audioDurationSecs = voiceRecordView.getDurationSecs();

        if (listener != null) {
            listener.onVoiceRecorded(audioPath);
        }
    }

    public boolean isRecordVisible() {
        return recordLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Entering voice mode hides the text field and send button, shows the banner only when there
     * is a reply target, and hides the keyboard, which requires the context to be an Activity.
     * Leaving voice mode hides the banner, clears the typed text and raises the keyboard.
     */
    private void toggleVoiceMode() {
        if (recordLayout.getVisibility() == View.GONE) {
            voiceControlButton.setImageResource(R.drawable.bg_start_text_message);
            recordLayout.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);

            if (currentComment != null) {
                replyToLayout.setVisibility(View.VISIBLE);
            }

            DisplayUtils.hideSoftInput((Activity) getContext());
        } else {
            voiceControlButton.setImageResource(R.drawable.bg_start_voice_message);
            recordLayout.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);

            replyToLayout.setVisibility(View.GONE);

            inputEdit.setText("");
            DisplayUtils.showSoftInput(inputEdit, getContext());
        }
    }

    /**
     * Does nothing when there is no text, no voice path and no image, or when no listener is set.
     * Otherwise it reports all of them together with the current reply target.
     */
    private void submit(String content, String voicePath, int duration) {
        if (TextUtils.isEmpty(content)
                && TextUtils.isEmpty(voicePath)
                && imagePaths.size() == 0) {
            return;
        }

        if (listener != null) {
            listener.onCommentSubmit(currentComment, voicePath, duration, content, imagePaths);
        }
    }

    /**
     * Callbacks out of the panel: a finished submission, the final file path of a completed
     * recording, and a request to pick photos.
     */
    public interface CommentViewListener {
        void onCommentSubmit(Comment comment, String voicePath, int voiceDuration,
                             String content, ArrayList<String> imagePaths);

        void onVoiceRecorded(String filePath);

        void onAddPhotoClicked();
    }
}
