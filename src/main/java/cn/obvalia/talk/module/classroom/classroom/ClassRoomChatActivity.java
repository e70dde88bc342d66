/*
 * A chat panel opened over a classroom that hosts a ChatFragment. `start` launches a portrait or
 * landscape activity class for result, passing the group, title and orientation flag. The panel
 * slides in from the left when it opens. Back or a tap on the blank area slides it out, and only
 * when that animation ends does the activity finish with RESULT_OK. Bus events refresh the
 * fragment's messages or send selected images through it.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.message.chat.ChatFragment;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.weldalor.im.group.ChatGroup;
import cn.weldalor.im.chat.ChatEventType;
import cn.weldalor.im.chat.ChatInfo;
import com.obvalia.talk.baseui.photo.event.PhotoEventTypes;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ClassRoomChatActivity extends cn.obvalia.talk.module.base.BaseActivity {
    private ChatInfo chatGroup;
    private ChatFragment chatFragment;
    private View blankView;
    private View contentView;

    private boolean portrait;

    public static void start(Activity context, boolean portrait, ChatGroup chatGroup,
                             String mChatTitle, int requestCode) {
        // The flag picks the activity class and is also sent as an extra, so initData can read it
        // back.
        Intent intent = new Intent(context, portrait ? ClassRoomChatPortraitActivity.class :
                ClassRoomChatLandscapeActivity.class);
        intent.putExtra("group", chatGroup);
        intent.putExtra("chat_title", mChatTitle);
        intent.putExtra("portrait", portrait);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The screen-on flag is set for the activity's whole life and is never cleared here.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_class_room_chat;
    }

    @Override
    protected boolean initData() {
        ChatGroup group = (ChatGroup) getIntent().getSerializableExtra("group");
        // Without a group extra, initData returns false and no chat is looked up.
        if (group == null) {
            return false;
        }

        portrait = getIntent().getBooleanExtra("portrait", false);

        chatGroup = AppInstances.getChatManager().getChat(group);

        return true;
    }

    @Override
    protected void getViews() {
        contentView = findViewById(AppResources.Id.vgContent);
        blankView = findViewById(AppResources.Id.blankView);
    }

    @Override
    protected void initViews() {
        chatFragment = ChatFragment.newInstance(chatGroup, getIntent().getStringExtra("chat_title"));
        getSupportFragmentManager().beginTransaction()
                .replace(AppResources.Id.vgContent, chatFragment)
                .commit();

        // The blank area is shown only in landscape, where it gives a tap target outside the panel
        // for closing it.
        if (portrait) {
            blankView.setVisibility(View.GONE);
        } else {
            blankView.setVisibility(View.VISIBLE);
        }
        showWithAnimation();
    }

    @Override
    protected void registerListeners() {
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // Taps while the panel is hidden do nothing.
                if (contentView.getVisibility() == View.VISIBLE) {
                    hideWithAnimation();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        hideWithAnimation();
    }

    private void showWithAnimation() {
        // Slides in 150 ms at a constant speed from 255 dp off-screen to the left. For example, at
        // a density of 2 the start is -510 px.
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(contentView, "translationX", -DisplayUtils.dpToPx(255.f, this),
                        0);

        animator.setDuration(150);
        animator.setInterpolator(new LinearInterpolator());
        // The panel is made visible before the animation starts so the whole slide can be seen.
        contentView.setVisibility(View.VISIBLE);
        animator.start();
    }

    public void hideWithAnimation() {
        // The soft keyboard is hidden before the panel slides away.
        DisplayUtils.hideSoftInput(this);
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(contentView, "translationX", 0,
                        -DisplayUtils.dpToPx(255.f, this));

        animator.setDuration(150);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The panel is hidden, the result is set and the activity finishes only after the
                // slide completes.
                contentView.setVisibility(View.GONE);
                setResult(RESULT_OK);
                finish();
            }
        });

        animator.start();
    }

    @Override
    public void onEventMainThread(@NotNull EventMessage event) {
        super.onEventMainThread(event);
        if (ChatEventType.kMessageStatusUpdate == event.getType()) {
            chatFragment.refreshMessages();
        } else if (PhotoEventTypes.kMessageImageSelected == event.getType()) {
            // Images are sent only when this fragment's chat is the active one. Each selected path
            // is tracked and sent one by one.
            if (ChatFragment.sActiveId == chatFragment.getChatId()) {
                // The event data is expected to be a list of image path strings.
                ArrayList<String> imgs = (ArrayList<String>) event.getData();
                if (imgs != null && imgs.size() > 0) {
                    for (String img : imgs) {
                        EventTracker.track(this, "Mini_Classroom", "发送图片");
                        chatFragment.getChatController().sendImage(img, 1);
                    }
                }
            }
        } else if (ChatEventType.kMessageTranslation == event.getType()) {
            // Translation updates redraw the message list.
            chatFragment.getMessageList().refresh();
        }
    }
}
