/*
 * Builds absolute web addresses for sharing and in-app pages by appending each constant's path to
 * a base host. Many paths are templates with %s or %d slots for the caller to fill. getShareUrl
 * always gets that host through defaultShareBaseUrl, which asks getShareBaseUrl for the configured
 * share domain, so the online config value share_domain, when set, controls every URL here. The
 * config is read on each call rather than cached, so a changed value takes effect on the next URL
 * built.
 */
package com.obvalia.baselogic.constants;

import android.text.TextUtils;

import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.talk.baseservice.query.ServerUrlUtil;
import com.obvalia.utils.AppInstanceHelper;

public enum RendaVelShareUrlSuffix {
    kCourseShareUrl,//课程分享
    kShareLogoUrl,//分享logo
    kBounesShareLogoUrl,//邀请有奖logo
    kGroupShareBaseUrl,//开班分享地址
    kTeacherShareBaseUrl,//教师分享地址
    kPodcastShareUrl,//播客分享地址
    kNoteShareUrl,
    kShareOrderRecordUrl,//查看更多推广纪录
    kCheckInShareBaseUrl,//打卡分享地址
    kShareDirectBroadcasting, //分享直播课地址
    kShareCourseCategory,
    kShareCourseSpec,
    kShareAlbum,
    kShareProgram,
    kSharePictureBookProduct,
    kSharePictureBookProduct2,
    kShareJuniorInvite,
    kShareCartoonVideo,
    kShareAfterClassVideo,
    kShareVideo,
    kAppointmentGuide,//预约指引
    kMomentTopicList;//朋友圈动态话题列表

    /**
     * Passes true, so share_domain from online config is preferred and the remote host is only the
     * fallback.
     */
    private static String defaultShareBaseUrl() {
        return RendaVelShareUrlSuffix.getShareBaseUrl(true);
    }

    public static String getShareBaseUrl(boolean bFishShare) {
        String shareBaseUrl;
        shareBaseUrl = OnlineConfig.getInstance().getString("share_domain");
        if (!bFishShare || TextUtils.isEmpty(shareBaseUrl)) {
            shareBaseUrl = "https://" + ServerUrlUtil.INSTANCE.getRemoteHost();
        }
        return shareBaseUrl;
    }

    /**
     * Returns the base host plus this constant's path. Paths ending in id= or type= expect the
     * value appended directly; the others expect String.format style arguments in slot order.
     */
    public String getShareUrl() {
        switch (this) {
            case kCourseShareUrl:
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/klian/web/dist/mobile/course/course.html?id=%s&refer=%s&groupid=%s";
            case kShareLogoUrl:
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/klian/html/img/share_logo.png";
            case kBounesShareLogoUrl:
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/klian/html/img/bounesShare.png";
            case kGroupShareBaseUrl:
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/klian/web/share/rendavel003/rendavel003.html?id=%s&name=%s";
            case kTeacherShareBaseUrl:
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/klian/web/share/teacher_share.html?id=%s&uid=%s&refer=%s";
            case kNoteShareUrl:
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/klian/web/share/note/note.html?id=";
            case kCheckInShareBaseUrl:
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/klian/web/share/daka.html?name=%s&days=%s&time=%s&curtime=%s&tname=%s&uid=%s";
            case kPodcastShareUrl:
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/main/afterclass/growthshow?id=";
            case kShareOrderRecordUrl:
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/klian/web/share/record/record.html?uid=%s&oid=%s";
            case kShareDirectBroadcasting:
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/klian/web/dist/mobile/live/live.html?id=%s&uid=%s";
            case kShareCourseSpec:
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/klian/web/share/courselist.html?type=";
            case kShareCourseCategory:
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/klian/web/share/coursetype.html?id=";
            case kShareAlbum:
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/klian/web/share/album.html?id=";
            case kShareProgram:
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/klian/web/share/program.html?id=";
            case kSharePictureBookProduct:
                // Unlike kSharePictureBookProduct2, this template has a fifth slot, h_src, typed
                // %d. String.format throws IllegalFormatConversionException if a string is passed
                // there.
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/klian/web/dist/picturebook/product_share.html?productid=%s&bookid=%s&official=%s&uid=%s&h_src=%d";
            case kSharePictureBookProduct2:
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/klian/web/dist/picturebook/product_share.html?productid=%s&bookid=%s&official=%s&uid=%s";
            case kShareJuniorInvite:
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/klian/web/dist/kid/mobile/invitation/invitation.html?uid=%s";
            case kShareCartoonVideo:
                // uid and videoid are %d slots and h_src is fixed at 3, so exactly two integer
                // arguments fill this template.
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/klian/web/dist/m/picture/cartoon.html?uid=%d&videoid=%d&h_src=3";
            case kShareAfterClassVideo:
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/main/activity/landing/afterclassshare/?uid=%d&orderid=%d";
            case kShareVideo:
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/picturebook/picture/cartoon.html?uid=%d&videoid=%d";
            case kAppointmentGuide:
                // The math app gets its own appointment result page; every other app uses the
                // general one.
                if (AppInstanceHelper.getAppHelper().isMathApp()) {
                    return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/main/parent/mathappointment/result";
                }
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/main/parent/appointment/result";
            case kMomentTopicList:
                return RendaVelShareUrlSuffix.defaultShareBaseUrl() + "/main/app/topic/?id=";
            // Every current constant has its own case, so this empty string is reached only by a
            // constant added without one.
            default:
                return "";
        }
    }
}
