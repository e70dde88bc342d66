/*
 * Maps each share target to a URL or URL template on the share domain. getShareUrl picks the path
 * for the constant and puts the default base in front of it. That base comes from the online
 * config key share_domain when it is non-empty, and otherwise from https plus the server host.
 * Many results contain %s or %d placeholders for the caller to fill with String.format, and
 * several end with a bare id= parameter for an id to be appended. The base is looked up on every
 * call, so a config change affects the next URL built.
 */
package com.belrano.baselogic.constants;

import android.text.TextUtils;

import com.belrano.baselogic.serverconfig.OnlineConfig;
import com.obvalia.talk.baseservice.query.ServerUrlUtil;

/**
 * 分享地址后缀
 */
public enum RendaVelShareUrlSuffix {
    kCourseShareUrl,
    kShareLogoUrl,
    kBounesShareLogoUrl,
    kGroupShareBaseUrl,
    kTeacherShareBaseUrl,
    kPodcastShareUrl,
    kNoteShareUrl,
    kShareOrderRecordUrl,
    kCheckInShareBaseUrl,
    kShareDirectBroadcasting,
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
    kAppointmentGuide,
    kMomentTopicList;

    /**
     * Every constant has its own case, so the default empty string is returned only for a constant
     * added without one. When formatting, %d slots must get integer arguments, or String.format
     * throws IllegalFormatConversionException.
     */
    public String getShareUrl() {
        switch (this) {
            case kCourseShareUrl: {
                return getDefaultShareBaseUrl() + "/klian/web/dist/mobile/course/course.html?id=%s&refer=%s&groupid=%s";
            }
            case kShareLogoUrl: {
                return getDefaultShareBaseUrl() + "/klian/html/img/share_logo.png";
            }
            case kBounesShareLogoUrl: {
                return getDefaultShareBaseUrl() + "/klian/html/img/bounesShare.png";
            }
            case kGroupShareBaseUrl: {
                return getDefaultShareBaseUrl() + "/klian/web/share/rendavel003/rendavel003.html?id=%s&name=%s";
            }
            case kTeacherShareBaseUrl: {
                return getDefaultShareBaseUrl() + "/klian/web/share/teacher_share.html?id=%s&uid=%s&refer=%s";
            }
            case kCheckInShareBaseUrl: {
                return getDefaultShareBaseUrl() + "/klian/web/share/daka.html?name=%s&days=%s&time=%s&curtime=%s&tname=%s&uid=%s";
            }
            case kPodcastShareUrl: {
                // Ends with id= and has no placeholder, so the id is appended as text rather than
                // formatted in.
                return getDefaultShareBaseUrl() + "/main/afterclass/growthshow?id=";
            }
            case kNoteShareUrl: {
                return getDefaultShareBaseUrl() + "/klian/web/share/note/note.html?id=";
            }
            case kShareOrderRecordUrl: {
                return getDefaultShareBaseUrl() + "/klian/web/share/record/record.html?uid=%s&oid=%s";
            }
            case kShareDirectBroadcasting: {
                return getDefaultShareBaseUrl() + "/klian/web/dist/mobile/live/live.html?id=%s&uid=%s";
            }
            case kShareCourseSpec:{
                return getDefaultShareBaseUrl()+"/klian/web/share/courselist.html?type=";
            }
            case kShareCourseCategory:{
                return getDefaultShareBaseUrl()+"/klian/web/share/coursetype.html?id=";
            }
            case kShareAlbum: {
                return getDefaultShareBaseUrl()+"/klian/web/share/album.html?id=";
            }
            case kShareProgram: {
                return getDefaultShareBaseUrl()+"/klian/web/share/program.html?id=";
            }
            case kSharePictureBookProduct: {
                // Differs from kSharePictureBookProduct2 only by the trailing h_src=%d, so it
                // needs a fifth argument, and that argument must be an integer.
                return getDefaultShareBaseUrl() + "/klian/web/dist/picturebook/product_share.html?productid=%s&bookid=%s&official=%s&uid=%s&h_src=%d";
            }
            case kSharePictureBookProduct2: {
                return getDefaultShareBaseUrl() + "/klian/web/dist/picturebook/product_share.html?productid=%s&bookid=%s&official=%s&uid=%s";
            }
            case kShareJuniorInvite: {
                return getDefaultShareBaseUrl() + "/klian/web/dist/kid/mobile/invitation/invitation.html?uid=%s";
            }
            case kShareCartoonVideo: {
                // h_src is fixed at 3 here, while uid and videoid are %d slots that need integer
                // arguments.
                return getDefaultShareBaseUrl() + "/klian/web/dist/m/picture/cartoon.html?uid=%d&videoid=%d&h_src=3";
            }
            case kShareAfterClassVideo: {
                return getDefaultShareBaseUrl() + "/main/activity/landing/afterclassshare/?uid=%d&orderid=%d";
            }
            case kShareVideo: {

                return getDefaultShareBaseUrl() + "/picturebook/picture/cartoon.html?uid=%d&videoid=%d";
            }
            case kAppointmentGuide: {
                // A plain path with no query string or placeholders, used as-is.
                return getDefaultShareBaseUrl() + "/main/parent/appointment/result";
            }
            case kMomentTopicList: {
                return getDefaultShareBaseUrl() + "/main/app/topic/?id=";
            }
            default:
                return "";

        }
    }

    /**
     * Always passes true, so the configured share domain wins whenever it is set.
     */
    private static String getDefaultShareBaseUrl() {
        return getShareBaseUrl(true);
    }

    public static String getShareBaseUrl(boolean useDefault) {
        String shareBaseUrlDefault = OnlineConfig.getInstance().getConfigString("share_domain");
        // The config value is returned as-is, so it must include the scheme and have no trailing
        // slash, because every path in getShareUrl starts with a slash. When useDefault is false,
        // the server host is used even if share_domain is set.
        if (useDefault && !TextUtils.isEmpty(shareBaseUrlDefault)) {
            return shareBaseUrlDefault;
        } else {
            String url = "https://" + ServerUrlUtil.Companion.getHost();
            return url;
        }
    }
}
