/*
 * Builds a web-page share for a course and hands it to the share service found through an ARouter
 * path, either straight to one platform or through the share panel. The link carries the course
 * id, the current account's id number and the group-buy id. The title depends on the course type,
 * and the cover photo's origin is the image.
 */
package com.obvalia.course.utils;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.service.ShareService;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.SharePlatform;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.course.R;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.GroupBuyInfo;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.utils.AndroidPlatformUtil;

public class ShareCourseUtil {
    public static void share(Activity activity, Course course, GroupBuyInfo groupBuyInfo, SharePlatform sharePlatform) {
        // Both share calls below need the cover's origin image, so a course without a cover photo
        // is not shared at all.
        if (course.getCoverPhoto() == null){
            return;
        }
        // Zero stands for no group buy and goes into both the share content and the link.
        long groupId = 0;
        if (groupBuyInfo != null) {
            groupId = groupBuyInfo.getGroupId();
        }

        RendaVelShareContent shareCourses = course.toShareContent(groupId);
        String shareContent = course.getDisplayTitle();
        // The format's placeholders get course id, account id number and group id in that order.
        String shareUrl = String.format(RendaVelShareUrlSuffix.kCourseShareUrl.getShareUrl(),course.getCourseId(), AccountImpl.getImpl().getAccountIdNumber(), groupId);
        String shareTitle;
        // Four types get a fixed string title, kOfficial and kSingleClass one and kOrdinaryClass
        // and kOfficialClass the other; any other type uses the teacher's name with a Chinese or
        // English suffix.
        if (course.getCourseType() == CourseType.kOfficial || course.getCourseType() == CourseType.kOrdinaryClass || course.getCourseType() == CourseType.kSingleClass || course.getCourseType() == CourseType.kOfficialClass) {
            if (course.getCourseType() == CourseType.kOfficial || course.getCourseType() == CourseType.kSingleClass) {
                shareTitle = BaseApp.getApplication().getString(R.string.M2);
            } else {
                shareTitle = BaseApp.getApplication().getString(R.string.d0);
            }        } else {
            shareTitle = course.getTeacher().getName() + (AndroidPlatformUtil.isChineseLanguage() ? "的蓝鲸课程" : "'s Lesson");
        }
        ShareService shareService = (ShareService) ARouter.getInstance().build("/app_common/service/share").navigation();
        // A given platform shares directly; null opens the panel, whose last argument is true only
        // when toShareContent returned content.
        if (sharePlatform != null) {
            shareService.sharePlatform(activity, sharePlatform, ViewModuleShare.WXMediaType.kWebPage, shareTitle, shareContent, course.getCoverPhoto().getOrigin(), shareUrl, shareCourses, null, null);
        } else {
            shareService.openSharePanel(activity, ViewModuleShare.WXMediaType.kWebPage, activity.getString(R.string.X1), shareTitle, shareContent, course.getCoverPhoto().getOrigin(), shareUrl, shareCourses, null, null, null, shareCourses != null);
        }
    }
}
