/*
 * Maps each in-app web page to the address it opens, through buildUrl. Most addresses are
 * baseUrl() plus a fixed path. Some depend on the device locale, on app-flavor flags, on an online
 * config value or on the current user id, and these are all read at call time. Many results are
 * not finished URLs: they contain %s, %d or %b placeholders for String.format, or end in an empty
 * query value such as "lessonid=" for the caller to append to. A few constants return fixed
 * absolute or relative addresses that ignore baseUrl().
 */
package com.belrano.baselogic.constants;

import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.serverconfig.OnlineConfig;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.helper.AppHelper;

public enum RendaVelAppUrlSuffix {
  /**
   * 帮助页面(英文)
   */
  kRendaVelHelperUrlEn,

  /**
   * 成为老师
   */
  kRendaVelToBeTeacherUrl,

  /**
   * 了解上台签到
   */
  kRendaVelKnownCheckInUrl,

  /**
   * APP推广
   */
  kRendaVelPromotion,
  /**
   * 了解预约上课
   */
  kKnowAppointment,
  /**
   * 了解有关课程信息
   */
  kKnowAboutLesson,
  /**
   * 了解薪酬规则
   */
  kKnowAboutSalary,
  /**
   * 签到组
   */
  kKnowCheckInGroup,

  /**
   * 荣誉徽章
   */
  kKnowBadge,

  /**
   * 如何写课程教案
   */
  kKnowHowToWriteLesson,
  /**
   * 直播获得收益规则
   */
  kDirectBroadcastingIncomeRole,
  /**
   *  课程规则
   */
  kCourseValidate,
  /**
   * 了解分成比例
   */
  kKnowAboutRoyalty,

  /**
   *  商务合作
   */
  kBusinessCooperation,
  /**
   * 商务合作(国际)
   */
  kBusinessCooperationInternal,
  /**
   * 审核指南
   */
  kAuditorGuide,
  /**
   * 福利引导
   */
  kBonusUrl,

  /**
   * 福利引导
   */
  kBonusUrl_J,

  /**
   * 福利引导
   */
  kBonusUrl_T,

  /**
   * 了解课程目标
   */
  kKnowTarget,

  /**
   * 排行榜
   */
  kRankingList,

  /**
   * 初中课程主页-排行榜
   */
  kJuniorRankingList,

  /**
   * 了解排行榜
   */
  kKnowRankingList,

  /**
   * 课程详情排行榜
   */
  kCourseRankingList,

  /**
   * 砍价
   */
  kAskBargain,

  /**
   * 用户协议
   */
  kUserAgreement,

  /**
   * 退款规则
   */
  kRefundRoleUrl,

  /**
   * 优惠券页面
   */
  kCouponUrl,

  /**
   * 如何成功上台
   */
  kBeOfficialTeacherFAQ,

  /**
   * 创建直播引导
   */
  kCreateLivePrompt,
  /**
   * 创建课程引导
   */
  kCreateCoursePrompt,

  /**
   * 学生评分规则
   */
  kStudentScoreRule,

  /**
   * 老师请假规则
   */
  kVacateRule,

  /**
   * 单课请假规则
   */
  kSingleClassVacateRule,

  /**
   * 拼团规则
   */
  kGroupBuyRule,

  /**
   *  小班课常见问题
   */
  kClassCourseFAQ,

  /**
   *  邀请注册规则
   */
  kInviteRule,

  /**
   * 星星兑换规则
   */
  kStarExchange,

  /**
   * 签到规则
   */
  kCheckInRule,

  /**
   * 水平测试
   */
  kLevelTest,

  /**
   * 上台体验评价
   */
  kCheckInRating,

  /**
   * 上台榜排名
   */
  kCheckInRank,

  /**
   * 关注公众号
   */
  kFollowRendaVelWeChat,
  /**
   * buildUrl returns this page's address as a fixed path, not built on baseUrl().
   */
  kFollowRendaVelWeChat_J,

  /**
   * 官方课程免费体验
   */
  kOfficialCourseFreeTrialJunior,

  /**
   * 填写收货地址
   */
  kInputExpressAddress,

  /**
   * 薪资授权协议
   */
  kSalaryProtocol,

  /**
   * 如何成功上台页面 - 如何提高老师级别
   */
  kTeacherLevelDescription,


  /**
   * 官课老师上台榜排名规则
   */
  kOfficialCourseTeacherRank,

  /**
   * 星星获取规则
   */
  kStarRule,

  /**
   * 星星记录
   */
  kStarRecord,

  /**
   * 购买历史
   */
  kPurchaseList,

  /**
   * 邀请记录
   */
  kInviteRecord,
  /**
   * Teacher variant of kInviteRecord; buildUrl gives it its own teacher invite page.
   */
  kInviteRecord_T,

  /**
   * 教室常见问题
   */
  kClassroomGeneralIssue,

  /**
   * 教室异常记录
   */
  kAbnormalRecord,

  /**
   * 兑换中心-我的地址
   */
  kMyAddress,
  /**
   * 兑换中心-兑换记录
   */
  kStarExchangeRecord,

  /**
   * 预约详情 - 如何成功上台FAQ
   */
  kTeacherFAQ,

  /**
   * 学生星星商城
   */
  kStarShoppingUrl,
  /**
   * 数理内容单页
   */
  kMathUrl,

  /**
   * 家长星星商城
   */
  kParentStarShoppingUrl,

  /**
   * 教师培训列表
   */
  kTeacherTrainingList,

  /**
   * 承揽协议
   */
  kContractorProtocol,

  /**
   * 学过排行
   */
  kStudyRanking,

  /**
   * 教师信息收集
   */
  kTeacherInfoCollection,

  /**
   * 学生信息收集
   */
  kStudentIdentity,

  /**
   * 居住地填写
   */
  kTeacherAddress,

  /**
   * 云支付授权协议
   */
  kYunZhiFuAgreement,

  /**
   * 云支付授权回调
   */
  kYunZhiFuCallback,

  /**
   * 政务备案
   */
  kGovBackupUrl,

  /**
   * 政务备案
   */
  kGovBackupUrl2,
  /**
   * 隐私政策列表
   */
  kUserPrivacyList,
  /**
   * Address depends on AppHelper.isMathApp().
   */
  kUserPrivacy,
  /**
   * Address depends on BaseApp.useAndroidPolicyPage().
   */
  kUserTeacherPrivacy,
  /**
   * Address depends on both BaseApp.useAndroidPolicyPage() and AppHelper.isMathApp().
   */
  kChildPrivacy,

  /**
   * 上课记录
   */
  kScheduleRecordList,

  /**
   * 课程信息
   */
  kCourseInfo,

  /**
   * 晚安故事
   */
  kHomePageNightStory,

  /**
   * 应用介绍
   */
  kHomePageRendaVelIntor,

  /**
   * 课程引导
   */
  kHomePageCourseLead,

  /**
   * 课程反馈
   */
  kHomePageFeedback,

  /**
   * 定级测试结果
   */
  kHomePageLevelTestResult,

  /**
   * AI测试报告
   */
  kHomePageAuditionResult,

  /**
   * 定级测试
   */
  kHomePageLevelTest,

  /**
   * 申请试听课程
   */
  kHomePageApplyAudition,

  /**
   * 申请AI外教
   */
  kHomePageApplyAI,

  /**
   * 提现页面
   */
  kWithdrawal,

  /**
   * 通知设置页面
   */
  kNotificationSwith,

  /**
   * 任务中心
   */
  kTaskCenter,

  /**
   * 教师证书
   */
  kTeacherCert,

  /**
   * 申请退费
   */
  kRefundCharge,

  /**
   * 学习报告
   */
  kStudyReportList,

  /**
   * 营业执照
   */
  kBusinessLicense,

  /**
   * ICP备案
   */
  kIcp,

  /**
   * 帮助中心
   */
  kHelpCenter,

  /**
   * 教师隐私政策列表
   */
  kUserTeacherPrivacyList
  ;

  /**
   * Evaluated on every call rather than stored, so each buildUrl result uses whatever
   * getShareBaseUrl(false) returns at that moment.
   */
  private static String baseUrl() {
    return RendaVelShareUrlSuffix.getShareBaseUrl(false);
  }

  /**
   * Returns one of three things: a full address, a String.format pattern, or a prefix ending in
   * "=" that still needs a value. Locale and flag checks happen on each call, so the same constant
   * can yield different strings over time.
   */
  public String buildUrl() {
    switch (this) {
      case kCouponUrl:
        // Locale-switched pages follow the same pattern: a Chinese locale gets the plain file
        // name, and any other locale gets the file name with "_en" before ".html".
        return baseUrl() + (AndroidPlatformUtil.isChineseLocale() ? "/klian/web/rendavel/help/couponRule.html" : "/klian/web/rendavel/help/couponRule_en.html");
      case kRendaVelPromotion:
        return baseUrl() + "/klian/web/market/ad.html";
      case kBonusUrl:
        // Returned with %s and %d unfilled. String.format(url, "12", 3) gives a URL ending
        // "id=12&h_src=3"; a non-integer for %d makes String.format throw.
        return baseUrl() + "/klian/web/dist/mobile/bonus/bonus.html?id=%s&h_src=%d";
      case kBonusUrl_T:
        return baseUrl() + "/klian/web/dist/teacher/mobile/invite/invite_friend.html";
      case kBonusUrl_J:
        // Unlike the other bonus variants, this one has no placeholders and no locale switch.
        return baseUrl() + "/main/activity/referral/poster?entrance=youhuiquantuijian";
      case kRendaVelToBeTeacherUrl:
        return baseUrl() + (AndroidPlatformUtil.isChineseLocale() ? "/klian/web/rendavel/help/rendavel.html" : "/klian/web/rendavel/help/rendavel_en.html");
      case kRendaVelKnownCheckInUrl:
        return baseUrl() + (AndroidPlatformUtil.isChineseLocale() ? "/klian/web/rendavel/help/sign_rtc.html" : "/klian/web/rendavel/help/sign_rtc_en.html");
      case kKnowAppointment:
        return baseUrl() + (AndroidPlatformUtil.isChineseLocale() ? "/klian/web/rendavel/help/order.html" : "/klian/web/rendavel/help/order_en.html");
      case kKnowCheckInGroup:
        return baseUrl() + "/klian/web/dist/mobile/group/checkin_group_intro.html";
      case kKnowBadge:
        // Five %s placeholders, filled in order: avatar, badge, uname, badgeimg, lang.
        return baseUrl() + "/klian/web/share/sign.html?avatar=%s&badge=%s&uname=%s&badgeimg=%s&lang=%s";
      case kRendaVelHelperUrlEn:
        // Always the English help page; there is no locale switch here. The page takes two %s
        // values, id and token.
        return baseUrl() + "/klian/web/question/fish_help_en.html?id=%s&token=%s";
      case kKnowAboutLesson:
        return baseUrl() + (AndroidPlatformUtil.isChineseLocale() ? "/klian/web/rendavel/help/course.html" : "/klian/web/rendavel/help/course_en.html");
      case kKnowAboutSalary:
        return baseUrl() + (AndroidPlatformUtil.isChineseLocale() ? "/klian/web/rendavel/help/salaryrules.html" : "/klian/web/rendavel/help/salaryrules_en.html");
      case kKnowHowToWriteLesson:
        return baseUrl() + (AndroidPlatformUtil.isChineseLocale() ? "/klian/web/rendavel/help/coursetem.html" : "/klian/web/rendavel/help/coursetem_en.html");
      case kDirectBroadcastingIncomeRole:
        return baseUrl() + (AndroidPlatformUtil.isChineseLocale() ? "/klian/web/rendavel/help/incomerule.html" : "/klian/web/rendavel/help/incomerule_en.html");
      case kCourseValidate:
        return baseUrl() + (AndroidPlatformUtil.isChineseLocale() ? "/klian/web/rendavel/help/courserule.html" : "/klian/web/rendavel/help/courserule_en.html");
      case kKnowAboutRoyalty:
        return baseUrl() + (AndroidPlatformUtil.isChineseLocale() ? "/klian/web/rendavel/help/percentage.html" : "/klian/web/rendavel/help/percentage_en.html");
      case kBusinessCooperation:
        return baseUrl() + "/picturebook/app/bd.html";
      case kBusinessCooperationInternal:
        // A fixed absolute address, so changes to baseUrl() do not affect it.
        return "https://int.picturebook.example/internation/mobile/cooperation/";
      case kAuditorGuide:
        return baseUrl() + (AndroidPlatformUtil.isChineseLocale() ? "/klian/web/rendavel/help/guideline.html" : "/klian/web/rendavel/help/guideline_en.html");
      case kKnowTarget:
        return baseUrl() + (AndroidPlatformUtil.isChineseLocale() ? "/klian/web/rendavel/help/goal.html" : "/klian/web/rendavel/help/goal_en.html");
      case kRankingList:
        // Mixes %d and %s. rsrc, cate and rcate need integral arguments, while mid and lc accept
        // any value.
        return baseUrl() + "/klian/web/market/rank.html?rsrc=%d&cate=%d&mid=%s&lc=%s&rcate=%d";
      case kJuniorRankingList:
        return baseUrl() + "/klian/web/dist/mobile/honor/star/starrank.html?uid=%s";
      case kKnowRankingList:
        return baseUrl() + "/klian/web/rendavel/help/rank.html";
      case kAskBargain:
        return baseUrl() + "/klian/web/share/appKanjia.html?uid=%s&kid=%s";
      case kRefundRoleUrl:
        return baseUrl() + (AndroidPlatformUtil.isChineseLocale() ? "/klian/web/rendavel/help/dropRule.html" : "/klian/web/rendavel/help/dropRule_en.html");
      case kBeOfficialTeacherFAQ:
        // Ends with an empty "teacherregion=", so the caller must append the region.
        return baseUrl() + "/klian/web/dist/mobile/course/official_FAQ.html?teacherregion=";
      case kCreateCoursePrompt:
        // The query flags are fixed in the string; there are no placeholders.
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
        return baseUrl() + (AndroidPlatformUtil.isChineseLocale() ? "/klian/web/rendavel/bonus/invitation_rule.html" : "/klian/web/rendavel/bonus/invitation_rule_en.html");
      case kStarExchange:
        return baseUrl() + "/klian/web/dist/mobile/honor/star/starexchange.html";
      case kCourseRankingList:
        return baseUrl() + "/klian/web/dist/mobile/course/rank/rank.html";
      case kCheckInRule:
        return baseUrl() + "/klian/web/share/grouplist.html?cls=group1&type=1";
      case kLevelTest:
        // Built on the online config value for "evaluating_address" instead of baseUrl(). The
        // appended part begins with "&", so it joins a query string the configured address already
        // has. uid is %s and level is %d.
        return OnlineConfig.getInstance().getConfigString("evaluating_address") + "&uid=%s&level=%d";
      case kCheckInRating:
        return baseUrl() + "/klian/web/dist/mobile/honor/card/card.html?uid=%s&h_src=%d";
      case kCheckInRank:
        return baseUrl() + "/klian/web/dist/mobile/group/checkin_group_rank.html?dialogid=";
      case kFollowRendaVelWeChat:
        return baseUrl() + "/klian/web/dist/mobile/marketing/follow_wechat.html";
      case kFollowRendaVelWeChat_J:
        // Returned as a relative path without the baseUrl() prefix.
        return "/weixin/miniprogram?id=MINI_PROGRAM_ID&path=pages%2Fwebview%3Furl%3Dhttps%253A%252F%252Fmp.weixin.qq.com%252Fs%253F__biz%253DACCOUNT_ID%2526mid%253D100018007%2526idx%253D2%2526sn%253DARTICLE_SIGNATURE%2526chksm%253DARTICLE_CHECKSUM";
      case kOfficialCourseFreeTrialJunior:
        // Takes uid as %s and channel as %d.
        return baseUrl() + "/main/preparation/newcomer-benefit?uid=%s&channel=%d";
      case kOfficialCourseTeacherRank:
        return baseUrl() + "/main/teacher/officialcourse?teacherregion=";
      case kInputExpressAddress:
        // Ends with an empty "eid=" for the caller to fill.
        return baseUrl() + "/klian/web/dist/kid/mobile/market_address/market_address.html?eid=";
      case kStarRule:
        return baseUrl() + "/klian/web/dist/mobile/honor/star/stargain_rule.html";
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
        // Ends with an empty "lessonid=" for the caller to fill.
        return baseUrl() + "/rtc/external/report.html?lessonid=";
      case kMyAddress:
        // Only uid is a placeholder; "address=true" is fixed.
        return baseUrl() + "/klian/web/dist/kid/mobile/market_address/user_address.html?uid=%s&address=true";
      case kStarExchangeRecord:
        return baseUrl() + "/mall/orderlist.html";
      case kStarRecord:
        return baseUrl() + "/star_store/star/list.html";
      case kTeacherFAQ:
        // The locale picks between the "_cn" and "_en" files, and "?teacherregion=" is added after
        // either one. With a Chinese locale the result ends "standard_cn.html?teacherregion=".
        return baseUrl() + (AndroidPlatformUtil.isChineseLocale() ? "/klian/web/rendavel/help/standard_cn.html" : "/klian/web/rendavel/help/standard_en.html") + "?teacherregion=";
      case kStarShoppingUrl:
        return baseUrl() + "/star_store/buy/shopping-list.html";
      case kMathUrl:
        return baseUrl() + "/aimath/math-ywno/landingpage-4b5ce/";
      case kParentStarShoppingUrl:
        return baseUrl() + "/mall/list.html";
      case kTeacherTrainingList:
        // %b takes a boolean and %d an integer: String.format(url, true, 2) ends
        // "isofficial=true&teacherregion=2".
        return baseUrl() + "/main/teacher/training?isofficial=%b&teacherregion=%d";
      case kContractorProtocol:
        return baseUrl() + "/klian/web/dist/m/agreement/contractor-agreement.html";
      case kStudyRanking:
        // uid is %d here, so it needs an integral argument, unlike the %s uid of other pages.
        return baseUrl() + "/klian/web/dist/m/kid-user/honor-list.html?rendavel_fullscreen=1&uid=%d";
      case kTeacherInfoCollection:
        return baseUrl() + "/main/teacher/teacherinfo?type=%s&language=%s";
      case kStudentIdentity:
        return baseUrl() + "/main/info/identify";
      case kUserAgreement:
        // Both branches return, so the math app and other apps each get their own user agreement
        // path.
        if (AppHelper.isMathApp()) {
          return baseUrl() + "/main/info/policy/math/user";
        } else {
          return baseUrl() + "/main/info/policy/user";
        }
      // Only the math flag is checked; every other app gets the kid privacy page.
      case kUserPrivacy:
        if (AppHelper.isMathApp()) {
          return baseUrl() + "/main/info/policy/math/privacy";
        }

        return baseUrl() + "/main/info/policy/privacy-kid";
      case kUserTeacherPrivacy:
        // Chosen by the Android policy page flag, not by the math flag.
        if (BaseApp.useAndroidPolicyPage()) {
          return baseUrl() + "/main/info/policy/teacherandroid/";
        }

        return baseUrl() + "/main/info/policy/teacherprivacy";
      case kUserPrivacyList:
        if (AppHelper.isMathApp()) {
          return baseUrl() + "/main/info/policy/math/list/";
        }
        return baseUrl() + "/main/info/policy/list/";
      case kUserTeacherPrivacyList:
        // No flag is checked; this teacher list has a single address.
        return baseUrl() + "/main/info/policy/teacherlist";
      case kChildPrivacy:
        // The policy page flag is checked first, and the math flag matters only when it is on.
        // Flag on with math gives the math Android page, flag on without math gives the general
        // Android page, and flag off gives the child privacy page whatever the math flag says.
        if (BaseApp.useAndroidPolicyPage()) {
          if (AppHelper.isMathApp()) {
            return baseUrl() + "/main/info/policy/math/privacyandroid";
          }
          return baseUrl() + "/main/info/policy/privacyandroid/";
        }
        return baseUrl() + "/main/info/policy/childprivacy";
      case kHomePageNightStory:
        return baseUrl() + "/main/afterclass/goodnight";
      case kHomePageRendaVelIntor:
        return baseUrl() + "/main/info/introduce";
      case kHomePageCourseLead:
        return baseUrl() + "/main/info/gotoclass";
      case kHomePageFeedback:
        return baseUrl() + "/klian/web/dist/mobile/course/course_feedback.html?lessonid=";
      case kHomePageLevelTestResult:
        // Written with the full class name because the simple name AppHelper already refers to the
        // imported class. The user id is read at call time and concatenated, not left as a
        // placeholder.
        return baseUrl() + "/main/preparation/grading/result/?uid=" + com.belrano.baselogic.base.AppHelper.Companion.getInstance().getUserId();
      case kHomePageLevelTest:
        return baseUrl() + "/main/preparation/grading/test?uid=" + com.belrano.baselogic.base.AppHelper.Companion.getInstance().getUserId();
      case kHomePageApplyAudition:
        // The channel value is fixed in the string, and the current user id is concatenated at
        // call time.
        return baseUrl() + "/main/preparation/newcomer-benefit/?channel=11003&uid=" + com.belrano.baselogic.base.AppHelper.Companion.getInstance().getUserId();
      case kHomePageAuditionResult:
        // Ends with an empty "aid=" for the caller to fill.
        return baseUrl() + "/klian/web/dist/m/appraisal/evaluation-report.html?aid=";
      case kHomePageApplyAI:
        return baseUrl() + "/klian/web/dist/m/appraisal/appoint-time.html";
      case kWithdrawal:
        return baseUrl() + "/main/parent/withdrawal";
      case kTeacherAddress:
        return baseUrl() + "/main/teacher/address/";
      case kYunZhiFuAgreement:
        return baseUrl() + "/main/app/agreementyzf";
      case kYunZhiFuCallback:
        return baseUrl() + "/main/app/agreejump/?type=yzf&isagree=yes";
      case kGovBackupUrl:
        return baseUrl() + "/main/publicrecord/";
      case kGovBackupUrl2:
        return baseUrl() + "/main/publicrecord/2";
      case kNotificationSwith:
        return baseUrl() + "/main/app/settings";
      case kScheduleRecordList:
        return baseUrl() + "/kid/main/record/list/";
      case kTaskCenter:
        // The display flags in the query are fixed and need no arguments.
        return baseUrl() + "/kid/main/taskcenter/?disable_back_icon=1&hide_close_button=true&rendavel_fullscreen=1&statusbar=1";
      case kCourseInfo:
        // A fixed absolute address that ignores baseUrl().
        return "https://www.course.example/mobile/1v1-course-desc/";
      case kTeacherCert:
        return baseUrl() + "/main/teacher-public";
      case kRefundCharge:
        return baseUrl() + "/main/contract/refundcharge";
      case kStudyReportList:
        // Two %d placeholders, uid then active, both needing integral arguments.
        return baseUrl() + "/main/afterclass/studyreportlist?uid=%d&active=%d";
      case kBusinessLicense:
        return baseUrl() + "/main/info/policy/business-license";
      case kIcp:
        return baseUrl() + "/main/info/policy/icp";
      case kHelpCenter:
        return baseUrl() + "/main/info/helpcenter";
    }
    // Every constant has a case above, so this is reached only for a constant with no case. Java
    // requires a return after a switch statement whose cases do not all return.
    return "";
  }
}
