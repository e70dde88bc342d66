/*
 * Reply bar that collects text, a voice recording or photos and hands them to
 * CommentViewListener.onSend, together with the comment being replied to. The shared state is
 * replyTo, imagePaths, and audioPath and audioDuration, which are set when a recording succeeds.
 * The voice button swaps the text field for a record area, whose touches drive
 * VoiceRecordPressAndHoldView. On kRecordSucc the file is moved into the voice directory and
 * reported through onVoiceRecorded. The host later calls sendVoice with the path to send, which
 * needs that earlier save to have set audioPath.
 */
package cn.obvalia.talk.utils.comment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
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

import cn.cydevex.util.BitmapUtil;
import cn.cydevex.util.DeviceUtil;
import cn.cydevex.util.LogUtil;
import cn.cydevex.util.image.ImageDecoder;
import cn.weldalor.core.comment.Comment;
import cn.weldalor.core.voice.VoiceRecord;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.Account;
import cn.obvalia.talk.utils.voice.VoiceRecordPressAndHoldView;

import java.io.File;
import java.util.ArrayList;

public class CommentView extends FrameLayout implements View.OnClickListener, VoiceRecordPressAndHoldView.PressAndHoldStatusListener {

    public interface CommentViewListener {
        /**
         * photos is the view's own imagePaths list, not a copy, so later clearing by reset or the
         * delete button also empties what the listener holds.
         */
        void onSend(Comment replyTo, String audioPath, int audioDuration, String text, ArrayList<String> photos);
        void onVoiceRecorded(String audioPath);
        void onAddPhotoClick();
    }


    private EditText inputEdit;
    private ImageView addPhotoButton;
    private ImageView voiceControl;
    private TextView replyToText;
    private View replyToContainer;
    private ImageView photoView;
    private Button sendButton;
    private ImageView closeButton;
    private View recordContainer;
    private Button recordButton;
    private ImageView deleteButton;
    private ViewGroup photoContainer;

    private Comment replyTo;

    private VoiceRecordPressAndHoldView recordView;

    /**
     * Set only by saveRecording; sendVoice deletes the file at this path, so it must not run
     * before a recording has succeeded.
     */
    private String audioPath;

    private int audioDuration;

    private CommentViewListener listener;

    protected ArrayList<String> imagePaths = new ArrayList<>();

    protected void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_comment, this);
    }

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views must be inflated before getViews looks them up, and initSendButton and bindListeners
     * dereference those views, so this order is required.
     */
    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
        resetReplyTo();
        getViews();
        initSendButton();
        bindListeners();
    }

    /**
     * API 21 constructor performing the same setup sequence as the three-argument one.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout(context);
        resetReplyTo();
        getViews();
        initSendButton();
        bindListeners();
    }


    private void resetReplyTo() {
        replyTo = null;
    }

    private void getViews() {
        replyToContainer = findViewById(R.id.vgReplyTo);
        replyToText = (TextView) findViewById(R.id.tvReplyTo);
        closeButton = (ImageView) findViewById(R.id.imvClose);
        deleteButton = (ImageView) findViewById(R.id.ivDelete);
        addPhotoButton = (ImageView) findViewById(R.id.ivAddPhoto);
        voiceControl = (ImageView) findViewById(R.id.imvVoiceControl);
        recordButton = (Button) findViewById(R.id.btnRecord);
        recordContainer = findViewById(R.id.vgRecord);
        sendButton = (Button) findViewById(R.id.bnSend);
        inputEdit = (EditText) findViewById(R.id.etInput);
        recordView = (VoiceRecordPressAndHoldView) findViewById(R.id.recordView);
        photoContainer = (ViewGroup) findViewById(R.id.vgPhoto);
        photoView = (ImageView) findViewById(R.id.ivPhoto);
    }

    private void initSendButton() {
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setText(getContext().getString(R.string.my_news_reply));

        recordView.setAutoStop(false);
    }

    private void bindListeners() {
        // Touches on either the record container or the record button go to recordView, so
        // pressing anywhere in that area drives press-and-hold recording.
        recordContainer.setOnTouchListener(recordView);
        recordButton.setOnTouchListener(recordView);
        recordView.setOnStatusChangeListener(this);
        voiceControl.setOnClickListener(this);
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

    public void showKeyboard(Context context) {
        DeviceUtil.showSoftInput(inputEdit, context);
    }

    /**
     * Requires a non-null comment with an author. In voice mode the reply banner is shown. In text
     * mode the keyboard opens instead, and the hint names the reply target.
     */
    public void setCurrentComment(Comment comment) {
        replyTo = comment;
        String replyTip = getContext().getString(R.string.reply_to_title,
                comment.getAuthor().getName());
        replyToText.setText(replyTip);
        inputEdit.setHint(replyTip);

        if (recordContainer.getVisibility() == View.VISIBLE) {
            replyToContainer.setVisibility(View.VISIBLE);
        } else {
            DeviceUtil.showSoftInput(inputEdit, getContext());
        }
    }

    /**
     * Clears the reply target and photos but keeps any typed text; resetAll also empties the text.
     */
    public void reset() {
        replyTo = null;
        inputEdit.setHint("");
        replyToText.setText("");
        imagePaths.clear();

        replyToContainer.setVisibility(View.GONE);
        photoContainer.setVisibility(View.GONE);
    }

    public void resetAll() {
        reset();
        inputEdit.setText("");
    }

    public void sendVoice(String amrPath) {
        // Removes the saved recording at audioPath, then sends amrPath as the voice with no text.
        // Any selected photos are also passed along.
        File voiceFile = new File(audioPath);
        voiceFile.delete();
        sendComment(null, new VoiceRecord().setPath(amrPath).build(), audioDuration);
    }

    public void tryReset() {
        // Resets only when nothing is pending: the text is empty, voice mode is off and no photos
        // are selected.
        if (TextUtils.isEmpty(inputEdit.getText()) && recordContainer.getVisibility() != View.VISIBLE && imagePaths.size() == 0) {
            reset();
        }
    }

    public void setImage(ArrayList<String> imgPaths) {
        // A null or empty list hides the photo area but leaves imagePaths unchanged.
        if (null != imgPaths && imgPaths.size() > 0) {
            imagePaths.clear();
            imagePaths.addAll(imgPaths);
            photoContainer.setVisibility(View.VISIBLE);

            // Only the first image is previewed, with rounded corners. If decoding returns null,
            // the preview is cleared.
            Bitmap bitmap = ImageDecoder.decode(imgPaths.get(0), 800);
            Bitmap showBmp = null == bitmap ? null : BitmapUtil.roundCorner(bitmap, DeviceUtil.dpToPx(4.0f, getContext()), (DeviceUtil.dpToPx(50.0f, getContext())));
            photoView.setImageBitmap(showBmp);
        } else {
            photoContainer.setVisibility(View.GONE);
        }
    }


    public void setCommentViewListener(CommentViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (R.id.imvVoiceControl == id) {
            toggleVoiceInput();
        } else if (R.id.bnSend == id) {
            // Sends the typed text along with whatever photos are in imagePaths.
            String text = inputEdit.getText().toString().toString();
            sendComment(text, null, 0);
        } else if (R.id.ivDelete == id) {
            // Deleting photos keeps the reply target and the typed text.
            imagePaths.clear();
            photoContainer.setVisibility(View.GONE);
        } else if (R.id.imvClose == id) {
            reset();
        } else if (R.id.ivAddPhoto == id) {
            if (null != listener) {
                listener.onAddPhotoClick();
            }
        }
    }

    @Override
    public void onStatusChanged(VoiceRecordPressAndHoldView.PressAndHoldStatus status) {
        LogUtil.log("status: " + status);
        switch (status) {
            // Idle and a successful recording both restore the hold-to-record label and unpress
            // the button.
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
        // Saving runs after the label is reset, and only on a successful recording.
        if (VoiceRecordPressAndHoldView.PressAndHoldStatus.kRecordSucc == status) {
            saveRecording();
        }
    }

    private void saveRecording() {
        // The file is named after the current time in milliseconds inside the voice directory. Any
        // existing file with that name is deleted so the rename can take its place.
        audioPath = Account.pathManager().getVoiceDir() + System.currentTimeMillis() + ".amr";
        File voiceFile = new File(audioPath);

        if (voiceFile.exists()) {
            voiceFile.delete();
        }

        File newFile = new File(recordView.getRecordPath());

        // keep the original recording path if it cannot be moved
        if (!newFile.renameTo(voiceFile)) {
            audioPath = newFile.getPath();
        }

        // The duration is stored for the later sendVoice call, whichever path the audio ended up
        // at.
        audioDuration = recordView.getDurationSecs();

        if (listener != null) {
            // The listener gets the final path, either the moved file or the original recording.
            listener.onVoiceRecorded(audioPath);
        }
    }

    public boolean isRecordVisible() {
        return recordContainer.getVisibility() == VISIBLE;
    }

    private void toggleVoiceInput() {
        // Entering voice mode hides the text field and send button, shows the reply banner if
        // replying, and hides the keyboard, which requires an Activity context. Leaving voice mode
        // discards typed text and reopens the keyboard.
        if (recordContainer.getVisibility() == View.GONE) {
            voiceControl.setImageResource(R.drawable.bg_start_text_message);
            recordContainer.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);

            if (null != replyTo) {
                replyToContainer.setVisibility(View.VISIBLE);
            }

            DeviceUtil.hideSoftInput((Activity) getContext());
        } else {
            voiceControl.setImageResource(R.drawable.bg_start_voice_message);
            recordContainer.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            replyToContainer.setVisibility(View.GONE);

            inputEdit.setText("");
            DeviceUtil.showSoftInput(inputEdit, getContext());
        }
    }

    private void sendComment(String text, String voicePath, int duration) {
        // Nothing is sent when text, voice and photos are all empty. TextUtils.isEmpty only checks
        // length, so text made of spaces is still sent.
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(voicePath) && imagePaths.size() == 0) {
            return;
        }

        if (null != listener) {
            // replyTo is null unless setCurrentComment was called since the last reset.
            listener.onSend(replyTo, voicePath, duration, text, imagePaths);
        }
    }
}
