/*
 * Wraps the tracker manager for the call screen and keeps a single instance, which is rebuilt when
 * the engine profile argument changes. getInstance creates or reuses the instance and calls
 * onCreate. onCreate binds the activity, schedules video pre-processing to turn on after one
 * second, and initializes AGRender. The resume, pause and destroy methods forward to the tracker
 * manager using the bound activity. The wrapper also exposes frame rendering and a listener that
 * routes sticker UI events to the tracker manager and an optional UIClickListener.
 */
package io.agora.openvcall.tracker;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.obvalia.talk.a.b_2;

import com.draviria.tracker.KwTrackerManager;
import com.draviria.tracker.KwTrackerSettings;
import com.draviria.tracker.bean.KwRenderResult;
import com.draviria.tracker.bean.KwYuvFrame;
import com.draviria.tracker.bean.conf.StickerConfig;
import com.draviria.tracker.common.Config;

import io.agora.model.StickerConfigManager;
import io.agora.propeller.preprocessing.VideoPreProcessing;
import io.agora.ui.widget.OnViewEventListener;

public class AGTrackerWrapper {
    private Activity mActivity;
    private KwTrackerManager mTrackerManager;
    private KwTrackerSettings mTrackerSetting;
    private static AGTrackerWrapper sInstance = null;
    /**
     * Profile from the previous getInstance call; a different value destroys the instance and
     * replaces it.
     */
    private static int sLastAgoraEngineProfile = 1;
    private VideoPreProcessing mVideoPreProcessing;

    public static AGTrackerWrapper getInstance(Activity activity, int agoraEngineProfile) {
        // Example: the first call with profile 1 creates the instance, a later call with 2
        // destroys it and builds a new one, and a repeat call with 2 reuses it.
        if (sInstance == null || agoraEngineProfile != sLastAgoraEngineProfile) {
            if (agoraEngineProfile != sLastAgoraEngineProfile && sInstance != null) {
                // onDestroy also sets sInstance to null, because it still refers to this wrapper.
                sInstance.onDestroy();
            }
            sInstance = new AGTrackerWrapper(b_2.a(), 1);
        }
        if (sInstance != null) {
            // onCreate runs on every call, including reuse, so the delayed pre-processing enable
            // and AGRender.init are repeated each time.
            sInstance.onCreate(activity);
        }
        sLastAgoraEngineProfile = agoraEngineProfile;
        return sInstance;
    }

    private AGTrackerWrapper(Context context, int cameraFaceId) {
        mTrackerSetting = new KwTrackerSettings().setCameraFaceId(cameraFaceId);
        mTrackerManager = new KwTrackerManager(context)
                .setTrackerSetting(mTrackerSetting)
                .build();
        if (mVideoPreProcessing == null) {
            mVideoPreProcessing = new VideoPreProcessing();
        }
        Config.isDebug = false;
    }

    private void onCreate(Activity activity) {
        // The tracker's onCreate runs only when the activity changes, so repeated calls with the
        // same activity do not rebind it.
        if (mActivity != activity) {
            mActivity = activity;
            mTrackerManager.onCreate(activity);
        }
        // Pre-processing is enabled on the main thread one second later, not immediately.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mVideoPreProcessing.enablePreProcessing(true);
            }
        }, 1000);
        AGRender.init(this);
    }

    public void onResume() {
        mTrackerManager.onResume(mActivity);
    }

    public void onPause() {
        mTrackerManager.onPause(mActivity);
    }

    public void onDestroy() {
        // Releases the tracker with the current activity before clearing it; the next getInstance
        // call then builds a new wrapper.
        mTrackerManager.onDestory(mActivity);
        AGRender.destory();
        mActivity = null;
        // The singleton is cleared only if it still points here, so destroying a replaced wrapper
        // leaves the newer one in place.
        if (sInstance == this) {
            sInstance = null;
        }
    }

    /**
     * 获得特效的助手类
     */
    public KwTrackerManager getmTrackerManager() {
        return mTrackerManager;
    }

    /**
     * 渲染
     */
    public KwRenderResult renderYuvFrame(KwYuvFrame frame) {
        return mTrackerManager.renderYuvFrame(frame);
    }

    /**
     * 初始化渲染
     */
    public void onSurfaceChanged(int frameWidth,int frameHeight,int width,int height) {
        mTrackerManager.onSurfaceChanged(frameWidth,frameHeight,width,height);
    }


    public OnViewEventListener initUIEventListener(final UIClickListener uiClickListener) {
        return new OnViewEventListener() {
            @Override
            public void onStickerChanged(StickerConfig stickerConfig) {
                // The chosen config is applied before the listener is told.
                getmTrackerManager().switchSticker(stickerConfig);
                if (uiClickListener != null) {
                    uiClickListener.onStickChanged(stickerConfig);
                }
            }

            @Override
            public void onStickerClick(String stickerName) {
                // A click first resets the tracker to the blank config from StickerConfigManager,
                // so the previous effect is off before the listener runs.
                mTrackerManager.switchSticker(StickerConfigManager.instance().getNoneStickerConfig());
                if (uiClickListener != null) {
                    uiClickListener.onStickClick(stickerName);
                }
            }
        };
    }


    /**
     * Optional callback for initUIEventListener; each method is called after the tracker has
     * switched.
     */
    public interface UIClickListener{
        void onStickChanged(StickerConfig stickerConfig);
        void onStickClick(String stickerName);
    }

}
