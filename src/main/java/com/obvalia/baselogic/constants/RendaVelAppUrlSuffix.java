/*
 * Resolves each constant to a web page address through buildUrl. Most cases join the shared base
 * from RendaVelShareUrlSuffix.getShareBaseUrl(false) with a fixed path. Some cases pick the path
 * by whether the device language is Chinese, by app variant, or by values read from AppConfig,
 * OnlineConfig or the current account. Many results keep printf-style placeholders (%s, %d, %b)
 * that this class does not fill, so they are format templates. Several end in an empty query
 * parameter such as "lessonid=", and a few bypass the base entirely.
 */
package com.obvalia.baselogic.constants;

import com.obvalia.baselogic.appconfig.AppConfig;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;

/**
 * Constants are declared without values; buildUrl switches on each one by name, and a constant
 * added without its own case falls through to the default empty string.
 */
public enum RendaVelAppUrlSuffix {

    kRendaVelHelperUrlEn,
    kRendaVelToBeTeacherUrl,
    kRendaVelKnownCheckInUrl,
    kRendaVelPromotion,
    kKnowAppointment,
    kKnowAboutLesson,
    kKnowAboutSalary,
    kKnowCheckInGroup,
    kKnowBadge,
    kKnowHowToWriteLesson,
    kDirectBroadcastingIncomeRole,
    kCourseValidate,
    kKnowAboutRoyalty,
    kBusinessCooperation,
    kBusinessCooperationInternal,
    kAuditorGuide,
    kBonusUrl,
    kBonusUrl_J,
    kBonusUrl_Singapore,
    kBonusUrl_T,
    kKnowTarget,
    kRankingList,
    kJuniorRankingList,
    kKnowRankingList,
    kCourseRankingList,
    kAskBargain,
    kUserAgreement,
    kRefundRoleUrl,
    kCouponUrl,
    kBeOfficialTeacherFAQ,
    kCreateLivePrompt,
    kCreateCoursePrompt,
    kStudentScoreRule,
    kVacateRule,
    kSingleClassVacateRule,
    kGroupBuyRule,
    kClassCourseFAQ,
    kInviteRule,
    kStarExchange,
    kCheckInRule,
    kLevelTest,
    kCheckInRating,
    kCheckInRank,
    kFollowRendaVelWeChat,
    kFollowRendaVelWeChat_J,
    kOfficialCourseFreeTrialJunior,
    kInputExpressAddress,
    kSalaryProtocol,
    kTeacherLevelDescription,
    kOfficialCourseTeacherRank,
    kStarRule,
    kStarRecord,
    kPurchaseList,
    kInviteRecord,
    kInviteRecord_T,
    kClassroomGeneralIssue,
    kAbnormalRecord,
    kMyAddress,
    kStarExchangeRecord,
    kTeacherFAQ,
    kStarShoppingUrl,
    kMathUrl,
    kParentStarShoppingUrl,
    kTeacherTrainingList,
    kUserPrivacy,
    kUserTeacherPrivacy,
    kChildPrivacy,
    kContractorProtocol,
    kStudyRanking,
    kTeacherInfoCollection,
    kStudentIdentity,
    kTeacherAddress,
    kYunZhiFuAgreement,
    kYunZhiFuCallback,
    kGovBackupUrl,
    kGovBackupUrl2,
    kUserPrivacyList,
    kScheduleRecordList,
    kCourseInfo,
    kHomePageNightStory,
    kHomePageRendaVelIntor,
    kHomePageCourseLead,
    kHomePageFeedback,
    kHomePageLevelTestResult,
    kHomePageAuditionResult,
    kHomePageLevelTest,
    kHomePageApplyAudition,
    kHomePageApplyAI,
    kWithdrawal,
    kNotificationSwith,
    kTeacherCert,
    kRefundCharge,
    kStudyReportList,
    kBusinessLicense,
    kIcp,
    kHelpCenter,
    kUserTeacherPrivacyList,
    kPayOrder,
    kServiceCertificate;


    /**
     * Computed afresh on every call: language, app variant, configuration, account and base URL
     * are all read at that moment, so two calls can return different strings.
     */
    public String buildUrl() {
        switch (this) {
            // Two %s placeholders, filled in order for the id and token query values.
            case kRendaVelHelperUrlEn:
                return baseUrl() + "/klian/web/question/fish_help_en.html?id=%s&token=%s";
            case kRendaVelToBeTeacherUrl:
                // AndroidPlatformUtil.isChineseLanguage picks the Chinese page; any other language
                // gets the "_en" variant. The same pattern recurs in the cases that follow.
                return baseUrl() + (AndroidPlatformUtil.isChineseLanguage() ? "/klian/web/rendavel/help/rendavel.html"
                        : "/klian/web/rendavel/help/rendavel_en.html");
            case kRendaVelKnownCheckInUrl:
                return baseUrl() + (AndroidPlatformUtil.isChineseLanguage() ? "/klian/web/rendavel/help/sign_rtc.html"
                        : "/klian/web/rendavel/help/sign_rtc_en.html");
            case kRendaVelPromotion:
                return baseUrl() + "/klian/web/market/ad.html";
            case kKnowAppointment:
                return baseUrl() + (AndroidPlatformUtil.isChineseLanguage() ?
                        "/klian/web/rendavel/help/order.html" : "/klian/web/rendavel/help/order_en.html");
            case kKnowAboutLesson:
                return baseUrl() + (AndroidPlatformUtil.isChineseLanguage() ?
                        "/klian/web/rendavel/help/course.html" : "/klian/web/rendavel/help/course_en.html");
            case kKnowAboutSalary:
                return baseUrl() + "/main/teacher/salaryrules";
            case kKnowCheckInGroup:
                return baseUrl() + "/klian/web/dist/mobile/group/checkin_group_intro.html";
            case kKnowBadge:
                // Five %s placeholders, filled in order: avatar, badge, uname, badgeimg, lang.
                return baseUrl() + "/klian/web/share/sign.html?avatar=%s&badge=%s&uname=%s&badgeimg=%s&lang=%s";
            case kKnowHowToWriteLesson:
                return baseUrl() + (AndroidPlatformUtil.isChineseLanguage() ?
                        "/klian/web/rendavel/help/coursetem.html" : "/klian/web/rendavel/help/coursetem_en.html");
            case kDirectBroadcastingIncomeRole:
                return baseUrl() + (AndroidPlatformUtil.isChineseLanguage() ?
                        "/klian/web/rendavel/help/incomerule.html" : "/klian/web/rendavel/help/incomerule_en.html");
            case kCourseValidate:
                return baseUrl() + (AndroidPlatformUtil.isChineseLanguage() ?
                        "/klian/web/rendavel/help/courserule.html" : "/klian/web/rendavel/help/courserule_en.html");
            case kKnowAboutRoyalty:
                return baseUrl() + (AndroidPlatformUtil.isChineseLanguage() ? "/klian/web/rendavel/help/percentage.html" : "/klian/web/rendavel/help/percentage_en.html");
            case kBusinessCooperation:
                return baseUrl() + "/picturebook/app/bd.html";
            case kBusinessCooperationInternal:
                // An absolute address that is not built on baseUrl, so it does not follow changes
                // to the shared base.
                return "https://int.picturebook.learning-app.example/internation/mobile/cooperation/";
            case kAuditorGuide:
                return baseUrl() + (AndroidPlatformUtil.isChineseLanguage() ? "/klian/web/rendavel/help/guideline.html"
                        : "/klian/web/rendavel/help/guideline_en.html");
            case kBonusUrl:
                // Mixes %s and %d; String.format throws IllegalFormatConversionException if the
                // second argument is not an integer type.
                return baseUrl() + "/klian/web/dist/mobile/bonus/bonus.html?id=%s&h_src=%d";
            case kBonusUrl_J:
                return baseUrl() + "/main/activity/referral/poster?position=youhuiquantuijian";
            case kBonusUrl_Singapore:
                return baseUrl() + "/main/activity/referral/poster?isMath=true&gname=palfishmath-app&entrance=couponshare";
            case kBonusUrl_T:
                return baseUrl() + "/klian/web/dist/teacher/mobile/invite/invite_friend.html";
            case kKnowTarget:
                return baseUrl() + (AndroidPlatformUtil.isChineseLanguage() ? "/klian/web/rendavel/help/goal.html"
                        : "/klian/web/rendavel/help/goal_en.html");
            case kRankingList:
                // Five placeholders typed %d, %d, %s, %s, %d; the arguments must match these types
                // in this order.
                return baseUrl() + "/klian/web/market/rank.html?rsrc=%d&cate=%d&mid=%s&lc=%s&rcate=%d";
            case kJuniorRankingList:
                return baseUrl() + "/klian/web/dist/mobile/honor/star/starrank.html?uid=%s";
            case kKnowRankingList:
                return baseUrl() + "/klian/web/rendavel/help/rank.html";
            case kAskBargain:
                return baseUrl() + "/klian/web/share/appKanjia.html?uid=%s&kid=%s";
            case kRefundRoleUrl:
                return baseUrl() + (AndroidPlatformUtil.isChineseLanguage() ?
                        "/klian/web/rendavel/help/dropRule.html" : "/klian/web/rendavel/help/dropRule_en.html");
            case kCouponUrl:
                return baseUrl() + (AndroidPlatformUtil.isChineseLanguage() ? "/klian/web/rendavel/help/couponRule.html"
                        : "/klian/web/rendavel/help/couponRule_en.html");
            case kBeOfficialTeacherFAQ:
                // Ends in "teacherregion=" with no value, so whatever follows is taken as that
                // parameter's value.
                return baseUrl() + "/klian/web/dist/mobile/course/official_FAQ.html?teacherregion=";
            case kCreateCoursePrompt:
                return baseUrl() + "/main/teacher/course/guideline?disable_back_icon=1&rendavel_fullscreen=1";
            case kCreateLivePrompt:
                return baseUrl() + "/klian/web/dist/mobile/live/create_live_guide.html";
            case kStudentScoreRule:
                return baseUrl() + "/klian/web/dist/mobile/course/score_rule.html";
            case kVacateRule:
                return baseUrl() + "/klian/web/dist/mobile/course/teacher_absent.html";
            case kSingleClassVacateRule:
                return baseUrl() + "/klian/web/dist/mobile/course/official_single_rules.html";
            case kGroupBuyRule:
                return baseUrl() + "/klian/web/dist/mobile/course/group_buying_rule.html";
            case kClassCourseFAQ:
                return baseUrl() + "/klian/web/dist/mobile/course/small_classcourse_FAQ.html";
            case kInviteRule:
                return baseUrl() + (AndroidPlatformUtil.isChineseLanguage() ? "/klian/web/rendavel/bonus/" +
                        "invitation_rule.html" : "/klian/web/rendavel/bonus/invitation_rule_en.html");
            case kStarExchange:
                return baseUrl() + "/klian/web/dist/mobile/honor/star/starexchange.html";
            case kCourseRankingList:
                return baseUrl() + "/klian/web/dist/mobile/course/rank/rank.html";
            case kCheckInRule:
                return baseUrl() + "/klian/web/share/grouplist.html?cls=group1&type=1";
            case kLevelTest:
                // Skips baseUrl: the address comes from the OnlineConfig key "evaluating_address"
                // and gets "&uid=%s&level=%d" appended, so the configured address needs its own
                // "?" for a valid query.
                return OnlineConfig.getInstance().getString("evaluating_address") + "&uid=%s&level=%d";
            case kCheckInRating:
                return baseUrl() + "/klian/web/dist/mobile/honor/card/card.html?uid=%s&h_src=%d";
            case kCheckInRank:
                return baseUrl() + "/klian/web/dist/mobile/group/checkin_group_rank.html?dialogid=";
            case kFollowRendaVelWeChat:
                return baseUrl() + "/klian/web/dist/mobile/marketing/follow_wechat.html";
            case kFollowRendaVelWeChat_J:
                // A relative path with no base. Its percent-encoded characters are part of the
                // text, not format placeholders, so it must not go through String.format.
                return "/weixin/miniprogram?id=YOUR_MINIPROGRAM_ID&path=pages%2Fwebview%3Furl%3Dhttps%253A%252F%252Fmp.weixin.qq.com%252Fs%253F__biz%253DYOUR_BIZ_ID%2526mid%253D100018007%2526idx%253D2%2526sn%253DYOUR_SN%2526chksm%253DYOUR_CHKSM";
            case kOfficialCourseFreeTrialJunior:
                // Variants are tested in order (kid, K12, international), and the first match
                // wins; any other app gets the base-relative page. All four results take a %s uid
                // followed by a %d channel.
                if (AppInstanceHelper.getAppHelper().isKidApp()) {
                    return baseUrl() + "/klian/web/dist/m/kid-user/expectation-plan.html?uid=%s&channel=%d";
                } else if (AppInstanceHelper.getAppHelper().isK12App()) {
                    return baseUrl() + "/kid/weldalor-k12-landing/landing/?uid=%s&channel=%d";
                } else if(AppInstanceHelper.getAppHelper().isInternationalApp()) {
                    return "https://www.global-learning.example/landing/middleware/?uid=%s&channel=%d";
                }
                return baseUrl() + "/main/preparation/newcomer-benefit?uid=%s&channel=%d";
            case kOfficialCourseTeacherRank:
                return baseUrl() + "/main/teacher/officialcourse?teacherregion=";
            case kInputExpressAddress:
                return baseUrl() + "/klian/web/dist/kid/mobile/market_address/market_address.html?eid=";
            case kStarRule:
                return baseUrl() + "/main/info/starrule?inpalfish=1";
            case kPurchaseList:
                return baseUrl() + "/klian/web/dist/mobile/course/official_buy_record.html";
            case kInviteRecord:
                return baseUrl() + "/klian/web/dist/mobile/bonus/invite_friend.html";
            case kInviteRecord_T:
                return baseUrl() + "/klian/web/dist/mobile/bonus/teacher_invite_friend.html";
            case kSalaryProtocol:
                return baseUrl() + "/klian/web/dist/m/agreement/bank-agreement.html";
            case kTeacherLevelDescription:
                return baseUrl() + "/main/teacher/leveldescription/?teacherregion=";
            case kClassroomGeneralIssue:
                return baseUrl() + "/klian/web/dist/m/teacher/courseware-FAQ.html";
            case kAbnormalRecord:
                return baseUrl() + "/rtc/external/report.html?lessonid=";
            case kMyAddress:
                return baseUrl() + "/klian/web/dist/kid/mobile/market_address/user_address.html?uid=%s&address=true";
            case kStarExchangeRecord:
                return baseUrl() + "/mall/orderlist.html";
            case kStarRecord:
                return baseUrl() + "/star_store/star/list.html";
            case kTeacherFAQ:
                return baseUrl() + (AndroidPlatformUtil.isChineseLanguage() ? "/klian/web/rendavel/help/standard_cn.html"
                        : "/klian/web/rendavel/help/standard_en.html") + "?teacherregion=";
            case kStarShoppingUrl:
                return baseUrl() + "/star_store/buy/shopping-list.html";
            case kMathUrl:
                return baseUrl() + "/aimath/math-ywno/landingpage-4b5ce/";
            case kParentStarShoppingUrl:
                return baseUrl() + "/mall/list.html";
            case kTeacherTrainingList:
                // Typed %b and then %d, so a boolean and an integer are needed, in that order.
                return baseUrl() + "/main/teacher/training?isofficial=%b&teacherregion=%d";
            case kContractorProtocol:
                return baseUrl() + "/klian/web/dist/m/agreement/contractor-agreement.html";
            case kStudyRanking:
                // Unlike most uid placeholders here, this one is %d and needs a numeric argument.
                return baseUrl() + "/klian/web/dist/m/kid-user/honor-list.html?rendavel_fullscreen=1&uid=%d";
            case kTeacherInfoCollection:
                return baseUrl() + "/main/teacher/teacherinfo?type=%s&language=%s";
            case kStudentIdentity:
                return baseUrl() + "/main/info/identify";
            case kUserAgreement:
                // These four cases append a path read from AppConfig, defaulting to "", so a
                // missing key yields the bare base URL.
                return baseUrl() + AppConfig.instance.getString("useragreement", "");
            case kUserPrivacy:
                return baseUrl() + AppConfig.instance.getString("userprivacy", "");
            case kUserTeacherPrivacy:
                return baseUrl() + AppConfig.instance.getString("teacherprivacy", "");
            case kChildPrivacy:
                return baseUrl() + AppConfig.instance.getString("childprivacy", "");
            case kHomePageNightStory:
                return baseUrl() + "/main/afterclass/goodnight";
            case kHomePageRendaVelIntor:
                return baseUrl() + "/main/info/introduce";
            case kHomePageCourseLead:
                return baseUrl() + "/main/info/gotoclass";
            case kHomePageFeedback:
                return baseUrl() + "/klian/web/dist/mobile/course/course_feedback.html?lessonid=";
            case kHomePageLevelTestResult:
                // The user id is concatenated at call time rather than left as a placeholder;
                // getAccount() must return an account, because getUserId is called on it directly.
                return baseUrl() + "/main/preparation/grading/result/?uid="+ AccountHelper.instance.getAccount().getUserId();
            case kHomePageLevelTest:
                return baseUrl() + "/main/preparation/grading/test?uid=" + AccountHelper.instance.getAccount().getUserId();
            case kHomePageApplyAudition:
                return baseUrl() + "/main/preparation/newcomer-benefit/?channel=11003&uid=" + AccountHelper.instance.getAccount().getUserId();
            case kHomePageAuditionResult:
                return baseUrl() + "/klian/web/dist/m/appraisal/evaluation-report.html?aid=";
            case kHomePageApplyAI:
                return baseUrl() + "/klian/web/dist/m/appraisal/appoint-time.html";
            case kWithdrawal:
                return baseUrl() + "/main/parent/withdrawal";
            case kTeacherAddress:
                return baseUrl() + "/main/teacher/address/";
            case kYunZhiFuAgreement:
                return baseUrl() +  "/main/teacher/signcontract/";
            case kYunZhiFuCallback:
                return baseUrl() +  "/main/app/agreejump/?type=yzf&isagree=yes";
            case kGovBackupUrl:
                return baseUrl() + "/main/publicrecord/";
            case kGovBackupUrl2:
                return baseUrl() + "/main/publicrecord/2";
            case kNotificationSwith:
                return baseUrl() + "/main/app/settings";
            case kUserPrivacyList:
                // The math list is returned only when both checks hold, the math app and that
                // exact SDK app id; any other combination gets the general list.
                if (AppInstanceHelper.getAppHelper().isMathApp() && "palfih-global".equals(BaseApp.getInstance().getSdkAppId())) {
                    return baseUrl() + "/main/info/policy/math/list/";
                } else {
                    return baseUrl() + "/main/info/policy/list/";
                }
            case kScheduleRecordList:
                return baseUrl() + "/kid/main/record/list/";
            case kTeacherCert:
                return baseUrl() + "/main/teacher-public";
            case kRefundCharge:
                return baseUrl() + "/main/contract/refundcharge";
            case kStudyReportList:
                // Two %d placeholders, filled in order for uid and active.
                return baseUrl() + "/main/afterclass/studyreportlist?uid=%d&active=%d";
            case kBusinessLicense:
                return baseUrl() + "/main/info/policy/business-license";
            case kIcp:
                return baseUrl() + "/main/info/policy/icp";
            case kCourseInfo:
                // Another absolute address that does not use the shared base.
                return "https://www.global-learning.example/mobile/1v1-course-desc/";
            case kHelpCenter:
                return baseUrl() + "/main/info/helpcenter";
            case kUserTeacherPrivacyList:
                return baseUrl() + "/main/info/policy/teacherlist";
            case kPayOrder:
                return baseUrl() + "/main/pay/orderlist/?uid=%s";
            case kServiceCertificate:
                return baseUrl() + "/main/teacher/servicecertificate";
            // Reached only by a constant without its own case, which gets an empty string.
            default:
                return "";
        }
    }

    /**
     * Every base-relative case goes through here, and the base is read again on each call rather
     * than cached.
     */
    private static String baseUrl() {
        return RendaVelShareUrlSuffix.getShareBaseUrl(false);
    }
}
