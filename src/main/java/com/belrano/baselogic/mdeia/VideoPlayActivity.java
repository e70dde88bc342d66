/*
 * Hosts video playback reached through the "/media/video/play" route. It keeps the screen on,
 * stops VoicePlayer playback and fills its fields from the intent extras. It then places a
 * fragment from the "/media/video/play/fragment" route into rootView, passing each extra on under
 * the same key. It sets the AutoSize design base to 375 dp, based on width unless
 * isScreenLandscape reports landscape, and switches to sensor landscape on resume when asked.
 */
package com.belrano.baselogic.mdeia;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * @brief 视频播放
 */
@Route(
        path = "/media/video/play",
        name = "播放视频"
)
public class VideoPlayActivity extends RendaVelBaseActivity implements CustomAdapt {

    @Override
    public boolean checkIsBaseOnWidth() {
        return isBaseOnWidth();
    }

    @Override
    public float getBaseSizeInDP() {
        return getSizeInDp();
    }

    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    public boolean isBaseOnWidth() {
        return !isScreenLandscape();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.base_activity_video_player;
    }

    @Override
    protected void getViews() {
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void initViews() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.i();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        // The fragment receives the same keys this activity was opened with; a null value here
        // comes from a string extra that was missing.
        Fragment fragment = (Fragment) ARouter.getInstance()
                .build("/media/video/play/fragment")
                .withString("video_path", mVideoPath)
                .withBoolean("landscape", isLandscape)
                .withString("time_process_key", mReportProcessId)
                .withString("time_process_tag", mReportProcessTag)
                .withString("time_complete_tag", mReportCompleteTag)
                .withString("action_observe_tag", actionObserveTag)
                .withBoolean("isFromAlbum", isFromAlbum)
                .navigation();

        transaction.r(R.id.rootView, fragment);
        transaction.i();
    }

    @Autowired(
            name = "video_path",
            desc = "视频地址，必填"
    )
    String mVideoPath;

    @Autowired(
            name = "action_observe_tag",
            desc = "视频暂停和推动回调标记"
    )
    String actionObserveTag = "";

    @Autowired(
            name = "landscape",
            desc = "横屏播放(Boolean)，默认否"
    )
    boolean isLandscape = false;

    /**
     * As with the other string fields, the "" default becomes null when the extra is absent, so
     * code reading these fields must handle both values.
     */
    @Autowired(
            name = "time_process_key",
            desc = "播放时间上报：ID，不传不上报"
    )
    String mReportProcessId = "";

    @Autowired(
            name = "time_process_tag",
            desc = "播放时间上报：TAG，不传不上报"
    )
    String mReportProcessTag = "";

    @Autowired(
            name = "time_complete_tag",
            desc = "播放结束上报：TAG，不传不上报"
    )
    String mReportCompleteTag = "";

    @Autowired(
            name = "isFromAlbum",
            desc = "动画播放页面结束需要申请接口判断是否需要跳转申请试听页面"
    )
    boolean isFromAlbum = false;

    @Override
    protected boolean initData() {
        // Extras must be injected before the path check, because mVideoPath is set only by
        // injection; a missing or empty path makes this return false.
        ARouter.getInstance().inject(this);
        return !TextUtils.isEmpty(mVideoPath);
    }

    @Override
    protected boolean showBlackStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is added before super.onCreate, so the window already has it
        // when the base class's onCreate runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        VoicePlayer.getInstance().stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Landscape is requested only when the extra asked for it, and again on every resume;
        // otherwise the orientation is not changed here.
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}
