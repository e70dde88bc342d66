/*
 * Displays one audience question as a banner that starts hidden. showQuestion loads the asker's
 * avatar and prefixes the question with a localized label colored yellow. It then makes the banner
 * visible, with the delete icon shown or hidden. The question id is stored separately through
 * setQuestionId. That stored id is what the close listener receives when the delete icon hides the
 * banner.
 */
package cn.obvalia.talk.module.directbroadcasting.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;

import com.obvalia.model.ClassRoomUser;
import com.obvalia.talk.baseui.utils.span.SpanBuilder;

/**
 * 直播间 问题显示view
 */
public class DirectBroadcastingQuestionView extends FrameLayout {
    private TextView questionView;
    private ImageView avatarView;
    private ImageView deleteView;
    /**
     * Passed to the close listener; it stays 0 until setQuestionId is called.
     */
    private long questionId = 0;

    public DirectBroadcastingQuestionView(Context context) {
        this(context, null);
    }

    public DirectBroadcastingQuestionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DirectBroadcastingQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views are inflated and found before listeners are wired, because setListeners needs the
        // deleteView that initViews finds.
        initViews();
        setListeners();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DirectBroadcastingQuestionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
        setListeners();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_direct_broadcasting_question, this);
        questionView = (TextView) findViewById(R.id.tvQuestion);
        avatarView = (ImageView) findViewById(R.id.imvAvatar);
        deleteView = (ImageView) findViewById(R.id.delete);

        // Stays hidden until showQuestion is called.
        setVisibility(GONE);
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // Hides the whole banner before notifying. The listener runs only if one was set,
                // and it receives the id stored at that moment.
                setVisibility(GONE);
                if (closeListener != null) {
                    closeListener.onClose(questionId);
                }
            }
        });
    }

    /**
     * 设置问题id
     */
    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    /**
     * 手动调用 显示问题
     */
    public void showQuestion(ClassRoomUser classRoomUser, String question, boolean showDelete) {
        // The colored span covers exactly the prefix. For a four-character label plus the colon,
        // characters 0 to 4 are yellow and the question text after them stays uncolored.
        String rearLeftStr = getContext().getString(R.string.direct_broadcasting_question_ask) + ":";
        String showString = rearLeftStr + question;
        // classRoomUser must be non-null because its avatar url is read directly. The default
        // avatar resource is passed along to the image loader.
        AppInstances.getImageLoader().loadAvatar(classRoomUser.getAvatarUrl(), avatarView,
                R.mipmap.default_avatar);
        questionView.setText(SpanBuilder.buildColorSpan(0, rearLeftStr.length(), showString,
                getResources().getColor(R.color.main_yellow)));
        setVisibility(VISIBLE);
        // Delete visibility is set on every call, so a reused banner does not keep the previous
        // question's setting.
        if (showDelete) {
            deleteView.setVisibility(VISIBLE);
        } else {
            deleteView.setVisibility(GONE);
        }
    }

    /**
     * 设置关闭的监听
     */
    public void setOnCloseListener(QuestionCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private QuestionCloseListener closeListener;

    /**
     * Receives the stored question id when the delete icon is pressed.
     */
    public interface QuestionCloseListener {
        void onClose(long questionId);
    }
}
