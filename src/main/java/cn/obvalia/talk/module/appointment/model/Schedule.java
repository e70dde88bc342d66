/*
 * Holds one schedule slot parsed from JSON. Flags and URLs are read straight from the object,
 * while the servicer, purchase, official lesson, tags and next title are attached later through
 * setters. Derived getters such as getCourse, getDisplayName, getCourseType and isTrialPurchase go
 * through getValidPurchase, which ignores a purchase whose course id is 0. The time helpers
 * multiply the stamp by 1000 before handing it to TimeUtil. The lesson title prefers a fixed
 * resource string for review slots over the official lesson's title.
 */
package cn.obvalia.talk.module.appointment.model;

import androidx.annotation.Nullable;
import androidx.databinding.ObservableArrayList;

import cn.obvalia.talk.R;

import com.belrano.baselogic.base.BaseApp;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.TimeUtil;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.json.JSONObject;

/**
 * 课表
 */
public class Schedule implements Serializable {

    /**
     * Source-retention marker with no members. It may annotate fields, parameters or methods, and
     * nothing of it remains in compiled classes.
     */
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScheduleApplyType {
    }


    /**
     * 课表所有者uid
     */
    private long uid;

    /**
     * 资源方uid
     */
    private long occupy;

    /**
     * 时间戳
     */
    private long stamp;

    /**
     * 还没下班的，是1
     */
    private boolean open;

    /**
     * 课程类型kid
     */
    private long kid;

    /**
     * 教学班id
     */
    private long classId;

    /**
     * 官方课id
     */
    private long lessonId;


    /**
     * Set from "rtype" during parsing, where unknown or missing codes give kOrdinary.
     * setReserveType can replace it.
     */
    private ReserveType reserveType;

    /**
     * servicer, purchase and officialLesson are not read from the JSON; they stay null until their
     * setters are called.
     */
    private ServicerProfile servicer;

    private CoursePurchase purchase;

    private OfficialLesson officialLesson;

    /**
     * Read from "tip"; it is empty when the key is absent.
     */
    private String tip;

    private boolean highlight;

    private boolean onlyOfficial;

    private boolean weekly;

    private boolean hot;

    /**
     * Read from "isdouble" and exposed through isDouble.
     */
    private boolean twoInOne;

    private boolean triple;

    private boolean review;

    private boolean preset;

    private String guideVideo;

    private String prepareUrl;

    private boolean fixedCost;

    private String previewUrl;

    public boolean isFixedCost() {
        return fixedCost;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public boolean isHighWill() {
        return highWill;
    }

    public boolean isHighWillTag() {
        return highWillTag;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isReview() {
        return review;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    private boolean previewEnabled;
    private boolean highWill;
    private boolean highWillTag;

    public boolean isOpen() {
        return open;
    }

    public boolean isTriple() {
        return triple;
    }

    public boolean isWeekly() {
        return weekly;
    }

    public boolean isOnlyOfficial() {
        return onlyOfficial;
    }

    /**
     * Any non-zero occupy counts; getTeacherId returns the same field.
     */
    public boolean hasOccupy() {
        return occupy != 0;
    }

    public long getTeacherId() {
        return occupy;
    }

    /**
     * 剩余课程数
     */
    private int courseLeft;
    /**
     * Null until setShowTags is called. AppointmentList always passes a list there, though it may
     * be empty.
     */
    private ObservableArrayList<String> showTags;
    private String nextTitle;

    public Schedule() {

    }

    /**
     * Requires a non-null object. Each missing key falls back to false, 0 or an empty string, and
     * courseleft defaults to 0 explicitly. Parsing overwrites this instance and returns it, so the
     * call can chain after the constructor.
     */
    public Schedule parseFromJson(JSONObject jsonObject) {
        uid = jsonObject.optLong("uid");
        occupy = jsonObject.optLong("occupy");
        stamp = jsonObject.optLong("stamp");
        open = jsonObject.optBoolean("open");
        kid = jsonObject.optLong("kid");
        classId = jsonObject.optLong("classid");
        lessonId = jsonObject.optLong("lessonid");
        tip = jsonObject.optString("tip");
        highlight = jsonObject.optBoolean("ishighlight");
        onlyOfficial = jsonObject.optBoolean("onlyofficial");
        weekly = jsonObject.optBoolean("isweekly");
        hot = jsonObject.optBoolean("ishot");
        twoInOne = jsonObject.optBoolean("isdouble");
        triple = jsonObject.optBoolean("istriple");
        review = jsonObject.optBoolean("isreview");
        preset = jsonObject.optBoolean("ispreset");
        // A missing "rtype" reads as 0, which maps to kOrdinary.
        reserveType = ReserveType.fromValue(jsonObject.optInt("rtype"));
        jsonObject.optBoolean("isfirstlesson");

        guideVideo = jsonObject.optString("guidevideo");
        prepareUrl = jsonObject.optString("prepareurl");

        fixedCost = jsonObject.optBoolean("havefixedcost");

        previewUrl = jsonObject.optString("previewurl");
        previewEnabled = jsonObject.optBoolean("isenalblepreview");

        highWill = jsonObject.optBoolean("ishighwill");
        highWillTag = jsonObject.optBoolean("ishighwilltag");

        courseLeft = jsonObject.optInt("courseleft", 0);

        return this;
    }

    public String getTimeText() {
        return TimeUtil.formatTime(stamp * 1000, "HH:mm");
    }

    public void setOccupy(long occupy) {
        this.occupy = occupy;
    }

    public void setOfficialLesson(OfficialLesson officialLesson) {
        this.officialLesson = officialLesson;
    }

    public void setServicer(ServicerProfile servicer) {
        this.servicer = servicer;
    }

    public void setPurchase(CoursePurchase purchase) {
        this.purchase = purchase;
    }

    public void setReserveType(ReserveType reserveType) {
        this.reserveType = reserveType;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public void setShowTags(ObservableArrayList<String> tags) {
        showTags = tags;
    }

    /**
     * Stays null unless a caller passes a title; AppointmentList only does so when its next title
     * is non-empty.
     */
    public void setNextTitle(String next) {
        nextTitle = next;
    }

    /**
     * Fills uid only when parsing left it at 0, so a uid taken from the JSON is never overwritten.
     */
    public void initUid(long uid) {
        if (this.uid == 0) {
            this.uid = uid;
        }
    }

    /**
     * 获取教学班id
     *
     * @return 教学班id
     */
    public long getClassId() {
        return classId;
    }

    public int getHour() {
        // The stamp is scaled by 1000, as in getTimeText, before asking for the hour of day.
        return TimeUtil.getHourOfDay(stamp * 1000);
    }

    @Nullable
    public Course getCourse() {
        // Goes through getValidPurchase, so a purchase with course id 0 yields no course even if
        // one is attached.
        if (getValidPurchase() != null) {
            return getValidPurchase().getCourse();
        }
        return null;
    }

    /**
     * 获取课程类型id
     *
     * @return kid
     */
    public long getKid() {
        return kid;
    }

    public String getDisplayName() {
        // The course name wins, then the title of the purchase's course info. The result is empty
        // otherwise, including when no valid purchase exists.
        if (getValidPurchase() != null) {
            if (getValidPurchase().getCourse() != null) {
                return getValidPurchase().getCourse().getName();
            } else if (getValidPurchase().getCourseInfo() != null) {
                return getValidPurchase().getCourseInfo().getTitle();
            }
        }
        return "";
    }

    public CourseType getCourseType() {
        if (getCourse() != null) {
            return getCourse().getCourseType();
        }

        // When no course resolves, the type defaults to kOrdinary.
        return CourseType.kOrdinary;
    }

    /**
     * 获取当天的时间戳，用来标识同一天
     *
     * @return 当天的时间戳
     */
    public long getDayTimestamp() {
        return TimeUtil.getDayStart(stamp * 1000);
    }

    public int getCourseLeft() {
        return courseLeft;
    }

    public long getLessonId() {
        return lessonId;
    }

    public String getLessonTitle() {
        // Review slots always use the resource title, even when an official lesson is attached.
        if (isReview()) {
            return BaseApp.getInstance().getString(R.string.interview_lesson_title);
        }

        if (officialLesson == null) {
            return "";
        }

        return officialLesson.getTitle();
    }

    public ServicerProfile getServicer() {
        return servicer;
    }

    public String getPrepareUrl() {
        return prepareUrl;
    }

    public boolean isTrialPurchase() {
        // True only for a valid purchase whose purchase type equals 1.
        return getValidPurchase() != null && getValidPurchase().getPurchaseType() == 1;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    @Nullable
    public CoursePurchase getValidPurchase() {
        // A purchase that exists but carries course id 0 is treated as absent. Every
        // purchase-dependent getter relies on this check.
        if (purchase == null || purchase.getCourseId() == 0) {
            return null;
        }

        return purchase;
    }

    public ReserveType getReserveType() {
        return reserveType;
    }

    public long getStamp() {
        return stamp;
    }

    public ObservableArrayList<String> getShowTags() {
        return showTags;
    }

    public String getNextTitle() {
        return nextTitle;
    }

    public String getTip() {
        return tip;
    }

    public String getGuideVideo() {
        return guideVideo;
    }

    public long getUid() {
        return uid;
    }

    public boolean isPreset() {
        return preset;
    }

    public boolean isDouble() {
        return twoInOne;
    }
}
