/*
 * Shows full-screen video playback for the "/media/video/play" route. onCreate keeps the screen on
 * and stops any voice playback. initData injects the intent extras into the annotated fields and
 * hides the navigation bar. initViews then reads those fields to build the playback fragment
 * through the router, passing the same extras on. Screen adaptation uses a 375 dp baseline,
 * measured on width in portrait and on height in landscape.
 */
package com.obvalia.baselogic.media;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Route path that the router uses to open this activity; the fragment is looked up under the
 * sibling path "/media/video/play/fragment".
 */
@Route(path = "/media/video/play", name = "播放视频")
public class VideoPlayActivity extends RendaVelBaseActivity implements CustomAdapt {

    @Autowired(name = "video_path", desc = "视频地址，必填")
    String mVideoPath;
    @Autowired(name = "action_observe_tag", desc = "视频暂停和推动回调标记")
    String actionObserveTag = "";

    @Autowired(name = "landscape", desc = "横屏播放(Boolean)，默认否")
    boolean isLandscape = false;

    @Autowired(name = "time_process_key", desc = "播放时间上报：ID，不传不上报")
    String mReportProcessId = "";

    @Autowired(name = "time_process_tag", desc = "播放时间上报：TAG，不传不上报")
    String mReportProcessTag = "";

    @Autowired(name = "time_complete_tag", desc = "播放结束上报：TAG，不传不上报")
    String mReportCompleteTag = "";

    @Autowired(name = "isFromAlbum", desc = "动画播放页面结束需要申请接口判断是否需要跳转申请试听页面")
    boolean isFromAlbum = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected boolean initData() {
        // Must run before the fields below are read: it replaces their initializers with intent
        // values, and a missing string extra becomes null.
        ARouter.getInstance().inject(this);
        ImmersionUtil.INSTANCE.setFullScreenHideNav(this);

        // The result is true only when a non-empty video path was passed.
        return !TextUtils.isEmpty(mVideoPath);
    }

    @Override
    protected void initViews() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Most values come from the injected fields. The four media_* extras are read straight
        // from the intent, so a missing one is passed on as null.
        Fragment fragment = (Fragment) ARouter.getInstance().build("/media/video/play/fragment")
                .withString("video_path", mVideoPath)
                .withBoolean("landscape", isLandscape)
                .withString("time_process_key", mReportProcessId)
                .withString("time_process_tag", mReportProcessTag)
                .withString("time_complete_tag", mReportCompleteTag)
                .withString("action_observe_tag", actionObserveTag)
                .withString("media_title", getIntent().getStringExtra("media_title"))
                .withString("media_subtitle", getIntent().getStringExtra("media_subtitle"))
                .withString("media_artwork_url", getIntent().getStringExtra("media_artwork_url"))
                .withString("media_id", getIntent().getStringExtra("media_id"))
                .withBoolean("isFromAlbum", isFromAlbum)
                .navigation();
        // Replacing the fragment, instead of adding it, keeps at most one playback fragment in the
        // container whenever initViews runs again.
        fragmentTransaction.replace(R.id.video_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void registerListeners() {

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
    public boolean isBaseOnWidth() {
        // Portrait screens scale against width and landscape screens against height, so the 375 dp
        // baseline always applies to the shorter side.
        return !isScreenLandscape();
    }

    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The keep-screen-on flag is set before super.onCreate, so it is already active when the
        // base class sets up the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Stops any voice playback that is still running, so it does not play over the video.
        VoicePlayer.getInstance().stop();
    }

    @Override
    protected boolean showBlackStatusBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The landscape request is repeated on every resume and is skipped when the extra is
        // false; portrait is never requested explicitly.
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}
