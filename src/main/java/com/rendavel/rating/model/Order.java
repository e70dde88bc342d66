/*
 * Builds an order record from a server JSON object and exposes it through getters. parse() reads
 * each field with org.json opt* defaults, so absent keys become 0, false or empty strings. It
 * hands nested objects to helper parsers for course, per-item score, product, picture book,
 * check-in and teaching-mark data. Fields filled only when a nested object is present keep their
 * earlier values if parse runs twice on one instance. After parsing, a few setters update rating,
 * translation and course data, and toJsonShareCheckIn turns the check-in fields back into JSON for
 * sharing.
 */
package com.rendavel.rating.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alvevel.reading.book.model.PictureBook;
import com.alvevel.reading.product.model.PictureBookProduct;
import com.rendavel.profile.domain.ScoreStudent;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.account.profile.CheckIn;
import com.obvalia.account.profile.ScoreTeacher;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.utils.AndroidPlatformUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order implements Serializable {

    /**
     * Shared key: read inside curriculum_info for the course type and at the top level for
     * mClassType.
     */
    private static final String KEY_C_TYPE = "ctype";
    private static final String INVITE_VIDEO = "invite_video";
    /**
     * Written as the cumulative check-in count in toJsonCheckInInfo; parse reads the same "signcn"
     * key into mCheckInCount, so the two stay in step.
     */
    private static final String SIGN_ZH = "signcn";

    /**
     * Nested object whose presence alone marks the order as a purchased course; see
     * parseCourseData.
     */
    private static final String COURSE_INFO = "curriculum_info";

    //sign
    private static final String SHARE_TEXT = "share_text";
    /**
     * The three share keys are read by parse and written back unchanged by toJsonCheckInInfo.
     */
    private static final String SHARE_TITLE = "share_title";
    private static final String SHARE_ICON = "share_icon";
    /**
     * ACC_DURATION and DURATION are used by the check-in JSON; parse reads the order length from a
     * literal "duration" key.
     */
    private static final String ACC_DURATION = "acc_duration";
    private static final String DURATION = "duration";
    /**
     * Nested object whose two strings are copied only when it is an object.
     */
    private static final String STUTALKDATA = "stutalkdata";

    private static final String HOMEWORK_INFO = "homework_info";

    private long mId;
    private long mLessonId;
    //均是以秒为单位的数值
    private int mDurationSecs;
    private double mPayment;
    private String mComment;//老师对孩子的评语
    private String mRemark;//孩子对老师的评语
    /**
     * Star count read from "starcn"; setStarCount replaces it locally.
     */
    private int mStartCount;
    private String mCommentReply;
    private int mScore;
    /**
     * Per-item scores from "sepscores"; parse always assigns a list, empty when the array is
     * missing, which getScores relies on.
     */
    private ArrayList<ScoreTeacher> mScores;
    /**
     * Milliseconds: parse multiplies the server's seconds by 1000.
     */
    private long mStartTime;
    private String mDiscount;
    private String mAudioUrl;
    private boolean bIsFollowed;
    private String mLessonTitle;
    /**
     * Seconds the student spent, from "stuelapse"; drives isStudentAbsent.
     */
    private long mStudentDurationSeconds;

    /**
     * Final and filled in place by parse; userInfo() returns this same instance, so callers share
     * its state.
     */
    private final MemberInfo mUserInfo = new MemberInfo();

    //以下字段用于记录该订单的打卡信息
    private boolean bAudioRecordOpened;
    private long mAccountDurationSeconds;
    private boolean bShareCheckIn;
    private String mCheckInShareText;
    private String mCheckInShareTitle;
    private String mCheckInShareIcon;
    /**
     * Cumulative count from "signcn", separate from the daily count held in mCheckIn.
     */
    private int mCheckInCount;
    private boolean bIsScore;
    private int mPlayTimes;
    private boolean mSignGroup;
    private long mRoomId;

    //以下为用于记录该订单购买的课程信息
    private CourseType mCourseType;
    private long courseId;
    private String courseName;
    /**
     * Set true only by parseCourseData or by setCourseData.
     */
    private boolean isPurchasedCourse;
    private long mCoupuse;
    private long mBaluse;
    private String stusaidcontent;
    private String stusaidwordcn;

    private InviteVideo inviteVideo;
    private long mCourseWareId;

    private PictureBook mPictureBook;
    private long mPictureBookId;
    private long mPreviewID;
    /**
     * Expiry time in seconds, 0 when absent; leftSeconds compares it with the clock in seconds.
     */
    private long mExpireStamp;

    private OrderType mOrderType;
    private String mTaskRoute;
    private boolean bHomeworkFinished;
    private String mHomeWorkRoute;
    private boolean bTaskTreated;
    private boolean bReporterTreated;
    private String mEvalReportLink;
    private String mFeedbackLink;

    private VideoStatus mVideoCreateStatus;
    private PictureBookProduct mProduct;

    private String mRemarkTranslate;//孩子对老师评论的翻译
    private String mCommentTranslation;//老师对孩子评论的翻译
    private String mCommentReplyTranslation;//老师对孩子评论的回复的翻译

    private int mCourseWareVersion;
    private long mPictureBookProductId;
    private int mRtcVersion;
    private int mClassType;
    private int mReviewStatus;
    /**
     * Built from "sign_rtc_info" on each parse; getCheckInCount returns 0 when it is null.
     */
    private CheckIn mCheckIn;
    private int orderTaskStep;
    private String route;
    private String reportRoute;
    /**
     * Stays 0 unless homework_info is present, and a later parse without that object leaves the
     * old value.
     */
    private int corrrate = 0;
    //是否是灰度课程
    private boolean isgray;

    private String level;

    private String mStudentName;

    //教学点评表
    private TeachingMark teachingMark;

    public int getClassType() {
        return mClassType;
    }

    public int getReviewStatus() {
        return mReviewStatus;
    }

    public int getRtcVersion() {
        return mRtcVersion;
    }

    /**
     * Marks the order purchased and fills the course fields. The id comes from "course_id" read as
     * an int when that key exists, otherwise from "kid" as a long. The name starts as "titleen"
     * and is replaced by "name", or "title" when "name" is absent, whenever the English title is
     * empty or isChineseLanguage() is true. For example, with isChineseLanguage() true the "name"
     * value wins even when titleen is set.
     */
    private void parseCourseData(JSONObject itemCurriculum) {
        isPurchasedCourse = true;
        if (itemCurriculum.has("course_id")) {
            this.courseId = itemCurriculum.optInt("course_id");
        } else {
            this.courseId = itemCurriculum.optLong("kid");
        }
        mCourseType = CourseType.fromCode(itemCurriculum.optInt(KEY_C_TYPE));
        courseName = itemCurriculum.optString("titleen");
        if (TextUtils.isEmpty(courseName) || AndroidPlatformUtil.isChineseLanguage()) {
            if (itemCurriculum.has("name")) {
                courseName = itemCurriculum.optString("name");
            } else {
                courseName = itemCurriculum.optString("title");
            }
        }
    }

    /**
     * Returns this for chaining; a null argument returns the instance untouched.
     */
    public Order parse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return this;
        }
        mId = jsonObject.optLong("order_id");
        // Falls back to "orderid" when "order_id" is missing or 0.
        if (mId == 0) {
            mId = jsonObject.optLong("orderid");
        }
        mLessonId = jsonObject.optLong("lessonid");
        // Server sends seconds; stored as milliseconds for startTime().
        mStartTime = jsonObject.optLong("time_start") * 1000;
        mDurationSecs = jsonObject.optInt("duration");
        //订单金额，保留两位小数，且四舍五入
        mPayment = ((double) (int) Math.round(jsonObject.optDouble("payment", 0.0d) * 100)) / 100;
        mScore = jsonObject.optInt("score");
        mScores = parseScores(jsonObject.optJSONArray("sepscores"));
        mComment = jsonObject.optString("comment");
        mRemark = jsonObject.optString("remark");
        mStartCount = jsonObject.optInt("starcn");
        mCommentReply = jsonObject.optString("replycont");
        mAudioUrl = jsonObject.optString("audio", "");
        bIsFollowed = jsonObject.optBoolean("isfollowed", false);
        // Fills the shared mUserInfo object rather than replacing it.
        this.mUserInfo.fromJson(jsonObject.optJSONObject("user_info"));
        mSignGroup = jsonObject.optBoolean("sign_group", false);

        this.mDiscount = jsonObject.optString("discount", "");
        this.mLessonTitle = jsonObject.optString("sectiontitle", "");
        this.mStudentDurationSeconds = jsonObject.optLong("stuelapse", 0);

        // The presence of the key, not its content, decides whether the course fields are set.
        if (jsonObject.has(COURSE_INFO)) {
            parseCourseData(jsonObject.optJSONObject(COURSE_INFO));
        }

        bAudioRecordOpened = jsonObject.optBoolean("openrecord", false);
        mAccountDurationSeconds = jsonObject.optLong(ACC_DURATION, 0);

        bShareCheckIn = jsonObject.optBoolean("openshare", false);
        mCheckInShareIcon = jsonObject.optString(SHARE_ICON);
        mCheckInShareTitle = jsonObject.optString(SHARE_TITLE);
        mCheckInShareText = jsonObject.optString(SHARE_TEXT);
        mCheckInCount = jsonObject.optInt("signcn", 0);

        bIsScore = jsonObject.optBoolean("isscore");

        mCheckIn = new CheckIn().parseJson(jsonObject.optJSONObject("sign_rtc_info"));

        mPlayTimes = jsonObject.optInt("cnmyplay", 0);
        mRoomId = jsonObject.optLong("roomid");
        mBaluse = jsonObject.optLong("baluse");
        mCoupuse = jsonObject.optLong("coupuse");
        mCourseWareId = jsonObject.optLong("coursewareid", 0);
        mPreviewID = jsonObject.optLong("reviewid", 0);
        mExpireStamp = jsonObject.optLong("expire", 0);
        // Both strings are set only when "stutalkdata" is an object; otherwise the earlier values
        // remain.
        if (jsonObject.optJSONObject(STUTALKDATA) != null) {
            stusaidcontent = jsonObject.optJSONObject(STUTALKDATA).optString("stusaidcontent");
            stusaidwordcn = jsonObject.optJSONObject(STUTALKDATA).optString("stusaidwordcn");
        }
        mPictureBookId = jsonObject.optLong("picbookid", 0);
        mPictureBookProductId = jsonObject.optLong("productid", 0);
        // The picture book object is built only for a positive id; otherwise mPictureBook keeps
        // its previous value, which is null on a fresh order.
        if (mPictureBookId > 0) {
            mPictureBook = new PictureBook();
            mPictureBook.parse(jsonObject.optJSONObject("picbookinfo"));
        }
        // Unknown "currtype" codes map to OrderType.kNon.
        mOrderType = OrderType.fromValue(jsonObject.optInt("currtype"));
        mTaskRoute = jsonObject.optString("taskroute");

        bHomeworkFinished = jsonObject.optBoolean("ishomeworkover");
        mHomeWorkRoute = jsonObject.optString("homework");
        mEvalReportLink = jsonObject.optString("evalreport");

        // A step value of 2 marks the task as treated; any other value, including a missing key,
        // leaves it false. The same rule applies to evalstep on the next line.
        bTaskTreated = jsonObject.optInt("taskstep") == 2;
        bReporterTreated = jsonObject.optInt("evalstep") == 2;

        mFeedbackLink = jsonObject.optString("trailfeedback");

        // Unknown codes map to VideoStatus.kNon.
        mVideoCreateStatus = VideoStatus.fromValue(jsonObject.optInt("videostatus"));
        // Skipped when "productinfo" is absent, which leaves any earlier product in place.
        parseProduct(jsonObject.optJSONObject("productinfo"));

        mCourseWareVersion = jsonObject.optInt("coursewarever");
        mRtcVersion = jsonObject.optInt("rtcver");
        // Same "ctype" key as the course type, read here at the top level; isAiClass tests it for
        // 1.
        mClassType = jsonObject.optInt(KEY_C_TYPE);
        mReviewStatus = jsonObject.optInt("reviewstatus");

        route = jsonObject.optString("after_class_url");
        reportRoute = jsonObject.optString("report_url");
        isgray = jsonObject.optBoolean("isgray", false);
        orderTaskStep = jsonObject.optInt("ordertaskstep");
        teachingMark = TeachingMark.parse(jsonObject.optJSONObject("teaching_mark"));
        mStudentName = jsonObject.optString("stu_name");
        JSONObject jsonObjHomework = jsonObject.optJSONObject(HOMEWORK_INFO);
        if (jsonObjHomework != null) {
            corrrate = jsonObjHomework.optInt("corrrate");
        }
        level = jsonObject.optString("levelstr");

        JSONObject jsonObjInviteVideo = jsonObject.optJSONObject(INVITE_VIDEO);
        // Created only when the object exists; the invite-video getters treat a null inviteVideo
        // as no video.
        if (jsonObjInviteVideo != null) {
            inviteVideo = new InviteVideo(jsonObjInviteVideo.optString("url"), jsonObjInviteVideo.optInt("duration"),
                    jsonObjInviteVideo.optInt("status"));
        }
        return this;
    }

    private void parseProduct(JSONObject jsonObject) {
        if (jsonObject != null) {
            mProduct = new PictureBookProduct();
            mProduct.parse(jsonObject);
        }
    }

    /**
     * Builds one ScoreTeacher per array element, in order; an element that is not an object
     * reaches parseJson as null. A null array gives an empty list.
     */
    private ArrayList<ScoreTeacher> parseScores(JSONArray jsonArray) {
        ArrayList<ScoreTeacher> arrayList = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                arrayList.add(new ScoreTeacher().parseJson(jsonObject));
            }
        }
        return arrayList;
    }

    /**
     * Works like parseScores but skips non-object elements, so the list can be shorter than the
     * array.
     */
    private ArrayList<ScoreStudent> parseStudentScores(JSONArray jsonArray) {
        ArrayList<ScoreStudent> arrayList = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                arrayList.add(new ScoreStudent().parseJson(jsonObject));
            }
        }
        return arrayList;
    }

    public int getCourseWareVersion() {
        return mCourseWareVersion;
    }

    public PictureBookProduct getProduct() {
        return mProduct;
    }

    public VideoStatus getVideoStatus() {
        return mVideoCreateStatus;
    }

    /**
     * Shown for status codes 1 to 3 inclusive; status 0 or a missing video hides it.
     */
    public boolean showInviteVideo() {
        return inviteVideo != null && inviteVideo.getStatus() >= 1 && inviteVideo.getStatus() <= 3;
    }

    /**
     * Finished covers status 2 and 3 only, a subset of the shown range.
     */
    public boolean isInviteVideoFinished() {
        return inviteVideo != null && inviteVideo.getStatus() >= 2 && inviteVideo.getStatus() <= 3;
    }

    public String getInviteVideoUrl() {
        return inviteVideo != null ? inviteVideo.getUrl() : null;
    }

    public long id() {
        return mId;
    }

    public long getCourseWareId() {
        return mCourseWareId;
    }

    public long getLessonId() {
        return mLessonId;
    }

    public double payment() {
        return mPayment;
    }

    public String comment() {
        return mComment;
    }

    public String commentReply() {
        return mCommentReply;
    }

    /**
     * Widens the stored int to double.
     */
    public double score() {
        return mScore;
    }

    public long startTime() {
        return mStartTime;
    }

    public String discount() {
        return mDiscount;
    }

    public int durationSecs() {
        return mDurationSecs;
    }

    public String audioUrl() {
        return mAudioUrl;
    }

    public boolean isFollowed() {
        return bIsFollowed;
    }

    public MemberInfo userInfo() {
        return this.mUserInfo;
    }

    public boolean signGroup() {
        return mSignGroup;
    }

    public long getAccountDuration() {
        return mAccountDurationSeconds;
    }

    public long getStudentDurationSeconds() {
        return mStudentDurationSeconds;
    }

    public String getLessonTitle() {
        return mLessonTitle;
    }

    public boolean isOpened() {
        return bAudioRecordOpened;
    }

    public boolean isScore() {
        return bIsScore;
    }

    public void setOpened(boolean audioRecordOpened) {
        bAudioRecordOpened = audioRecordOpened;
    }

    public boolean shareCheckIn() {
        return bShareCheckIn;
    }

    public String getCheckInShareTitle() {
        return mCheckInShareTitle;
    }

    public String getCheckInShareText() {
        return mCheckInShareText;
    }

    /**
     * Cumulative count from the order's "signcn" key.
     */
    public int getAddUpCheckInCount() {
        return mCheckInCount;
    }

    /**
     * Daily count from the nested check-in object; 0 when that object is null.
     */
    public int getCheckInCount() {
        if (null != mCheckIn) {
            return mCheckIn.getCheckInCount();
        }
        return 0;
    }

    /**
     * Relies on parse having set mRemark; optString gives an empty string for a missing key.
     */
    public String getRemark() {
        return mRemark.trim();
    }

    public int getStartCount() {
        return mStartCount;
    }

    public void setStarCount(int starCount) {
        mStartCount = starCount;
    }

    // written (part after): in no file; CustomerOrderList.handleOrderRateSucc sets the score a rating gave
    public void setScore(int score) {
        mScore = score;
    }

    public int getPlayTimes() {
        return mPlayTimes;
    }

    public long getRoomId() {
        return mRoomId;
    }

    public void setRoomId(long mRoomId) {
        this.mRoomId = mRoomId;
    }

    public long getBaluse() {
        return mBaluse;
    }

    public long getCoupuse() {
        return mCoupuse;
    }

    public long getCourseId() {
        return courseId;
    }

    /**
     * Falls back to kOrdinary when no course type is set, as before parse or when curriculum_info
     * was absent.
     */
    public CourseType getCourseType() {
        return mCourseType != null ? mCourseType : CourseType.kOrdinary;
    }


    public String getCourseName() {
        return courseName;
    }

    public boolean hasCoursePurchase() {
        return isPurchasedCourse;
    }

    public long getPictureBookId() {
        return mPictureBookId;
    }

    public PictureBook getPictureBook() {
        return mPictureBook;
    }

    public OrderType getOrderType() {
        return mOrderType;
    }

    public String getTaskRoute() {
        return mTaskRoute;
    }

    public boolean homeworkFinished() {
        return bHomeworkFinished;
    }

    public String getHomeWorkRoute() {
        return mHomeWorkRoute;
    }

    public boolean isReporterTreated() {
        return bReporterTreated;
    }

    public boolean isTaskTreated() {
        return bTaskTreated;
    }

    public void setTaskTreated() {
        this.bTaskTreated = true;
    }

    public String getEvalReportLink() {
        return mEvalReportLink;
    }

    public String getFeedBackLink() {
        return mFeedbackLink;
    }

    /**
     * True for any nonzero expiry, including one already past.
     */
    public boolean showExpire() {
        return mExpireStamp != 0;
    }

    /**
     * Seconds until expiry, negative once it has passed; for example, an expiry of 1000 with the
     * clock at 400 seconds gives 600.
     */
    public long leftSeconds() {
        return mExpireStamp - System.currentTimeMillis() / 1000;
    }

    public long previewId() {
        return mPreviewID;
    }

    public String getRemarkTranslate() {
        return mRemarkTranslate;
    }

    public void setRemarkTranslate(String mRemarkTranslate) {
        this.mRemarkTranslate = mRemarkTranslate;
    }

    /**
     * Packs the share and duration fields into the check-in JSON. A JSONException is only printed,
     * so the returned object may hold just the keys put before the failure.
     */
    private JSONObject toJsonCheckInInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(SHARE_TEXT, mCheckInShareText);
            jsonObject.put(SIGN_ZH, getAddUpCheckInCount());
            jsonObject.put(SHARE_TITLE, mCheckInShareTitle);
            jsonObject.put(SHARE_ICON, mCheckInShareIcon);
            jsonObject.put(ACC_DURATION, mAccountDurationSeconds);
            jsonObject.put(DURATION, mDurationSecs);
            // The daily count comes from mCheckIn, unlike the cumulative "signcn" value above.
            jsonObject.put("daily_check_in", getCheckInCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Combines the current account's identity, taken from AccountImpl rather than this order's
     * mUserInfo, with the check-in fields. The avatar fills two of the constructor arguments.
     */
    public JSONObject toJsonShareCheckIn() {
        JSONObject jsonObject = new JSONObject();
        try {
            AccountImpl accountImpl = AccountImpl.getImpl();
            jsonObject.put("user", new MemberInfo(accountImpl.getAccountIdNumber(), accountImpl.getNickName(),
                    accountImpl.getAvatar(), accountImpl.getAvatar(), 1).toJson());
            jsonObject.put("check_in", toJsonCheckInInfo());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public boolean isStudentAbsent() {
        // Absent means a single-class course with under 15 whole minutes of student time. Integer
        // division makes 899 seconds count as 14 minutes, which is absent, and 900 seconds count
        // as 15, which is not.
        return (getCourseType() == CourseType.kSingleClass) && (mStudentDurationSeconds / 60 < 15);
    }

    public String getStusaidcontent() {
        return stusaidcontent;
    }

    public String getStusaidwordcn() {
        return stusaidwordcn;
    }

    public long getPictureBookProductId() {
        return mPictureBookProductId;
    }

    public String getCommentTranslation() {
        return mCommentTranslation;
    }

    public void setCommentTranslation(String mCommentTranslation) {
        this.mCommentTranslation = mCommentTranslation;
    }

    public String getCommentReplyTranslation() {
        return mCommentReplyTranslation;
    }

    public void setCommentReplyTranslation(String mCommentReplyTranslation) {
        this.mCommentReplyTranslation = mCommentReplyTranslation;
    }

    /**
     * Overrides what parseCourseData set; a null type makes getCourseType return kOrdinary.
     */
    public void setCourseData(boolean hasCoursePurchase, long courseId, CourseType type, String courseName) {
        isPurchasedCourse = hasCoursePurchase;
        this.courseId = courseId;
        this.mCourseType = type;
        this.courseName = courseName;
    }

    public String getRoute() {
        return route;
    }

    public String getReportRoute() {
        return reportRoute;
    }

    /**
     * Uses the course name when it is non-empty, otherwise the user's display name.
     */
    public String getName() {
        return TextUtils.isEmpty(getCourseName()) ? userInfo().getDisplayName() : getCourseName();
    }


    public boolean isIsgray() {
        return isgray;
    }

    public int getOrderTaskStep() {
        return orderTaskStep;
    }

    public String getLevel() {
        return level;
    }

    public int getCorrrate() {
        return corrrate;
    }

    public TeachingMark getTeachingMark() {
        return teachingMark;
    }

    /**
     * Returns the first parsed per-item score whose key equals the given one, or null when none
     * matches or the list is empty.
     */
    @Nullable
    public ScoreTeacher getScores(ScoreTeacher scoreTeacher) {
        for (ScoreTeacher teacher : mScores) {
            if (teacher.getKey().equals(scoreTeacher.getKey())) {
                return teacher;
            }
        }
        return null;
    }

    public String getStudentName() {
        return mStudentName;
    }

    /**
     * True when the top-level "ctype" equals 1.
     */
    public boolean isAiClass() {
        return mClassType == 1;
    }

}
