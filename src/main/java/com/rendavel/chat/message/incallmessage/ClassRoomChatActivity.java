/*
 * Hosts the classroom chat fragment as a side panel that slides in from the left and slides back
 * out before the activity finishes with RESULT_OK. Callers open it through start, which passes the
 * group, title and orientation flag as extras. initData turns the group into a ChatInfo, and
 * initViews builds the fragment from it and starts the entry animation. Back presses, taps on the
 * blank area and the fragment's close button all leave through animateOutAndFinish.
 */
package com.rendavel.chat.message.incallmessage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.databinding.ViewDataBinding;

import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.chat.R;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.utils.AndroidPlatformUtil;


import me.jessyan.autosize.internal.CustomAdapt;

import org.jetbrains.annotations.Nullable;

/**
 * 班级群聊聊天
 */
@Route(path = "/message/activity/classroom/chat")
public class ClassRoomChatActivity
        extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> implements CustomAdapt {

    private View chatContainer;
    private ClassRoomChatFragment chatFragment;
    private ChatInfo chatInfo;
    private View blankView;
    private boolean portrait;

    /**
     * Started for a result, so the caller learns through requestCode when the panel has closed.
     */
    public static void start(Activity activity, boolean portrait, Group group, String chatTitle, int requestCode) {
        Intent intent = new Intent(activity, ClassRoomChatActivity.class);
        intent.putExtra("group", group);
        intent.putExtra("chat_title", chatTitle);
        intent.putExtra("portrait", portrait);
        activity.startActivityForResult(intent, requestCode);
    }

    private void animateIn() {
        // Slides the container from 255dp off the left edge to its resting place over 150ms at
        // constant speed.
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(chatContainer, "translationX",
                        new float[]{-AndroidPlatformUtil.dpToPx(255, this), 0});
        animator.setDuration(150);
        animator.setInterpolator(new LinearInterpolator());
        chatContainer.setVisibility(View.VISIBLE);
        animator.start();
    }

    @SensorsDataInstrumented
    private void onBlankClick(View view) {
        // A tap only closes the panel while the container is visible, so taps during or after the
        // exit animation are ignored.
        if (chatContainer.getVisibility() == View.VISIBLE) {
            animateOutAndFinish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public boolean checkIsBaseOnWidth() {
        return isBaseOnWidth();
    }

    @Override
    public float getBaseSizeInDP() {
        return getSizeInDp();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_class_room_chat;
    }

    @Override
    protected void getViews() {
        chatContainer = findViewById(R.id.vgContent);
        blankView = findViewById(R.id.blankView);
    }

    @Override
    protected boolean initData() {
        Group group = (Group) getIntent().getSerializableExtra("group");
        // Without a group extra no ChatInfo can be resolved, so false is returned before portrait
        // or chatInfo are set.
        if (group == null) {
            return false;
        }
        portrait = getIntent().getBooleanExtra("portrait", false);
        chatInfo = ChatManager.getInstance().getChatInfo(group);
        return true;
    }

    @Override
    protected void initViews() {
        chatFragment = ClassRoomChatFragment.newInstance(chatInfo, getIntent().getStringExtra("chat_title"));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.vgContent, chatFragment)
                .commit();
        // The tappable blank area beside the panel is shown only when not in portrait.
        if (portrait) {
            blankView.setVisibility(View.GONE);
        } else {
            blankView.setVisibility(View.VISIBLE);
        }
        animateIn();
    }

    @Override
    protected void registerListeners() {
        blankView.setOnClickListener(this::onBlankClick);
    }

    @Override
    public float getSizeInDp() {
        // Screen adaptation uses a 375dp base, applied to the width unless the screen is in
        // landscape, as isBaseOnWidth decides.
        return 375;
    }

    @Override
    public boolean isBaseOnWidth() {
        return !isScreenLandscape();
    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }

    @Override
    public void onBackPressed() {
        animateOutAndFinish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The keep-screen-on flag is set before super.onCreate, so it is already on the window
        // when the base class sets up the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    public void animateOutAndFinish() {
        AndroidPlatformUtil.hideKeyboardForActivity(this);
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(chatContainer, "translationX",
                        new float[]{0, -AndroidPlatformUtil.dpToPx(255, this)});
        animator.setDuration(150);
        animator.setInterpolator(new LinearInterpolator());
        // The container is hidden and the result set only when the slide-out ends, so the activity
        // finishes after the animation has played.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                chatContainer.setVisibility(View.GONE);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        animator.start();
    }
}
