/*
 * Offers two static actions on a video: sharing it as a web page to WeChat Moments through a share
 * service resolved by router path, and unlocking it with an HTTP request. Share results come back
 * through ShareResultListener, and a successful unlock through UnlockListener, while a failed
 * unlock shows a toast instead.
 */
package cn.obvalia.videoalbum.operation;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import cn.obvalia.videoalbum.model.video.VideoInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.service.ShareService;
import com.obvalia.baselogic.share.SharePlatform;
import com.obvalia.baselogic.share.SocialType;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.account.AccountImpl;
import com.obvalia.network.HttpEngine;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoOperation {

    public static void share(Activity activity, VideoInfo videoInfo, ShareResultListener resultListener) {

        // The service is found by its router path and cast, so this line depends on a ShareService
        // being registered under that path.
        ShareService service = (ShareService) ARouter.getInstance().build("/app_common/service/share").navigation();
        // Fills the share URL template with the user id first and the tvid second; a null template
        // throws before anything is shared.
        String shareUrl = String.format(
                Objects.requireNonNull(RendaVelShareUrlSuffix.kShareCartoonVideo.getShareUrl()),
                AccountImpl.getImpl().getUserId(),
                videoInfo.getTvid()
        );
        // The title embeds the video title, the cover URL is used as the share image, and the link
        // is the URL built above.
        service.sharePlatform(
                activity,
                SharePlatform.WECHAT_CIRCLE,
                ViewModuleShare.WXMediaType.kWebPage,
                "我家宝贝爱看动画「"+ videoInfo.getTitle()+"」，推荐给你哦~",
                "彩虹动画TV，让宝贝们欢乐看动画、开心学英语。",
                videoInfo.getCover(),
                shareUrl,
                null,
                (success, socialType) -> {
                    resultListener.onShareResult(success, socialType);
                    // The callback returns null because the service expects a function that
                    // returns a value.
                    return null;
                },
                null
        );
    }

    /**
     * Sends the video id and current user id; a null listener is allowed, and on success it is
     * simply not called.
     */
    public static void unlock(@Nullable Context context, long tvId,
                              final UnlockListener resultListener) {
        JSONObject para = new JSONObject();

        try {
            para.put("tvid", tvId);
            para.put("uid", AccountImpl.getImpl().getUserId());
        } catch (JSONException e) {
        }

        HttpTaskBuilder taskBuilder = new HttpTaskBuilder("/ugc/album/tv/unlock");
        taskBuilder.putParams(para);
        // Hands the task a lifecycle owner derived from the given context, which may be null.
        taskBuilder.setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context));
        taskBuilder.setListener(httpTask -> {
            HttpEngine.Result result = httpTask.result;
            if (result.success) {
                if (null != resultListener) {
                    resultListener.onUnlocked();
                }
            } else {
                //显示toast使用HttpTaskBuilder返回的消息
                RendavelToastUtils.INSTANCE.showShortToast(result.getErrorMessage());
            }
        });
        taskBuilder.build();
    }

    /**
     * Fires only when the unlock request succeeds.
     */
    public interface UnlockListener {
        void onUnlocked();
    }

    /**
     * The share's outcome, as the share service reports it.
     */
    public interface ShareResultListener {
        void onShareResult(boolean success, SocialType socialType);
    }

}
