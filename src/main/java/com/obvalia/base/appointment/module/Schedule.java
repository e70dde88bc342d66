/*
 * Represents one bookable teacher time slot, filled from JSON by parse and enriched through
 * setters with the purchase, servicer, official lesson and reserve type. Several getters combine
 * fields: getCourse prefers the course field and otherwise uses the course of a valid purchase,
 * and getDisplayTitle and getCourseType build on it. Stamps are in seconds, so time formatting
 * multiplies by 1000, and a slot spans 30 minutes from its stamp.
 */
package com.obvalia.base.appointment.module;

import android.text.TextUtils;

import androidx.databinding.ObservableArrayList;

import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.base.appointment.R;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CourseClass;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.utils.TimeUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 可预约的时间信息
 */
public class Schedule implements Serializable {
    private long uid;
    private long occupy;  //为0表示空闲，否则表示时间被预约
    private boolean open;
    private long stamp;                 //时间戳，单位：秒
    private long kid;               //课程id
    private long classId;
    private long lessonId;
    private String label;
    private ReserveType reserveType;                //预约类型
    private boolean highlight;          //是否高亮显示
    private boolean firstLesson;        //是否第一次课程
    private boolean weekly;
    private boolean hot;                //是否热门时间
    private boolean doubled;            //是否是双倍课程
    private boolean triple;
    private boolean onlyOfficial;       //只有官方课
    private boolean onlyOldStudent;       //仅有老学生可以预约

    private boolean review;
    private boolean preset;
    private String guideVideo;
    private String prepareUrl;
    private boolean haveFixedCost;
    private String previewUrl;
    private boolean previewEnabled;
    private boolean highWill;
    private boolean exclusiveDispatch;
    private boolean highWillTag;
    private int courseLeft;
    private String stuName;
    private String gradeKidTitle;
    private String language;
    private String profileUrl;
    private String saleName;
    private int monthCourseCut;
    private int monthCourseTotal;
    private int monthCourseReserve;
    private boolean hasAward;
    private int completedCount;
    private int awardAmount;
    private String showText;


    private ObservableArrayList list;
    private CourseClass courseClass;
    private CoursePurchase purchase;
    private Course course;
    private ServicerProfile servicer;
    private OfficialLesson officialLesson;          //官方课信息
    private String questions;

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public void setList(ObservableArrayList list) {
        this.list = list;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 设置uid，仅在尚未设置时生效
     * @param uid uid
     */
    public void setUid(long uid) {
        // Zero counts as unset, so a slot with uid 0 takes the first later value. parse assigns
        // uid directly and does not go through this rule.
        if (this.uid == 0) {
            this.uid = uid;
        }
    }

    /**
     * Turns the question array into numbered lines of the form "n.qname:answer", one per item. For
     * example, [{qname:"Age",answer:"7"}] gives "1.Age:7\n". A null array gives "". An item that
     * is not an object is skipped after its stack trace is printed, but its number is still used
     * up, so the numbering jumps.
     */
    public String formatQuestions(JSONArray jsonArray) {
        if (jsonArray == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                String div = jsonArray.getJSONObject(i).optString("answer", "");
                // An answer longer than 100 characters gets an extra line break before its entry,
                // which leaves an empty line after the previous one.
                if(div.length() > 100){
                    result.append("\n");
                }
                result.append(String.valueOf(i + 1) + ".");
                result.append(jsonArray.getJSONObject(i).optString("qname", ""));
                result.append(":");
                result.append(div);
                result.append("\n");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return result.toString();
    }

    public long getClassId() {
        return classId;
    }

    public Course getCourse() {
        if (null != course) {
            return course;
        }

        // The purchase's course is used only when the purchase is set and has a nonzero course id;
        // otherwise the result is null.
        if (null != getValidPurchase()) {
            return getValidPurchase().getCourse();
        }

        return null;
    }

    public long getKid() {
        return kid;
    }

    public String getDisplayTitle() {
        // A non-empty gradeKidTitle wins. parse stores "" for a missing key, and that case falls
        // through to the course title and finally to "".
        if (!TextUtils.isEmpty(gradeKidTitle)) {
            return gradeKidTitle;
        }
        if (null != getCourse()) {
            return getCourse().getDisplayTitle();
        }
        return "";
    }

    public CourseType getCourseType() {
        if (null != getCourse()) {
            return getCourse().getCourseType();
        }

        // With no course from either source, the type defaults to kOrdinary.
        return CourseType.kOrdinary;
    }

    public long getDayStartTime() {
        // Converts the slot stamp from seconds to milliseconds before asking TimeUtil for the day
        // start.
        return TimeUtil.getDayStartMillis(stamp * 1000);
    }

    public long getLessonId() {
        return lessonId;
    }

    public String getDisplayName() {
        // The order of precedence is: a review slot shows a fixed string resource, then the
        // official lesson title, then the class name, and otherwise "".
        if (isReview()) {
            return BaseApp.getApplication().getString(R.string.T);
        }

        if (null != officialLesson) {
            return officialLesson.getTitle();
        }

        if (null != courseClass) {
            return courseClass.getClassName();
        }
        return "";
    }

    public ServicerProfile getServicer() {
        return servicer;
    }

    public CoursePurchase getValidPurchase() {
        // A purchase whose course id is 0 is treated as absent, both here and in getCourse and
        // isPurchased.
        if (purchase != null && purchase.getCourseId() != 0) {
            return purchase;
        }
        return null;
    }

    public ReserveType getReserveType() {
        return reserveType;
    }

    public long getStamp() {
        return stamp;
    }

    /**
     * 获得uid
     * @return uid
     */
    public long getUid() {
        return uid;
    }

    /**
     * 是否付费课程
     * @return  付费课程
     */
    public boolean isPurchased() {
        // Paid means a valid purchase whose SType is 1. Any other SType, or no valid purchase,
        // gives false.
        return getValidPurchase() != null && getValidPurchase().getSType() == 1;
    }

    public boolean isReview() {
        return review;
    }

    /**
     * 是否被预约
     * @return 是否被预约
     */
    public boolean isOccupied() {
        return this.occupy != 0;
    }

    public long getOccupy() {
        return occupy;
    }

    /**
     * 解析schedule对象
     * @param jsonObject json对象
     * @return schedule对象
     */
    public Schedule parse(JSONObject jsonObject) {
        // jsonObject must be non-null because it is read immediately. Missing numbers become 0,
        // missing booleans false and missing strings "", as the opt getters define.
        uid = jsonObject.optLong("uid");
        occupy = jsonObject.optLong("occupy");
        stamp = jsonObject.optLong("stamp");
        open = jsonObject.optBoolean("open");
        kid = jsonObject.optLong("kid");
        classId = jsonObject.optLong("classid");
        lessonId = jsonObject.optLong("lessonid");
        // Questions are stored as already-formatted text, not as the raw array.
        questions = formatQuestions(jsonObject.optJSONArray("questions"));
        highlight = jsonObject.optBoolean("ishighlight");
        firstLesson = jsonObject.optBoolean("isfirstlesson");
        onlyOfficial = jsonObject.optBoolean("onlyofficial");
        onlyOldStudent = jsonObject.optBoolean("only_old_student");
        weekly = jsonObject.optBoolean("isweekly");
        hot = jsonObject.optBoolean("ishot");
        doubled = jsonObject.optBoolean("isdouble");
        triple = jsonObject.optBoolean("istriple");
        review = jsonObject.optBoolean("isreview");
        preset = jsonObject.optBoolean("ispreset");
        // A missing or unknown rtype becomes kOrdinary through fromValue.
        reserveType = ReserveType.fromValue(jsonObject.optInt("rtype"));
        guideVideo = jsonObject.optString("guidevideo");
        prepareUrl = jsonObject.optString("prepareurl");
        haveFixedCost = jsonObject.optBoolean("havefixedcost");
        previewUrl = jsonObject.optString("previewurl");
        previewEnabled = jsonObject.optBoolean("isenalblepreview");
        highWill = jsonObject.optBoolean("ishighwill");
        // True only for the code 100. Any other code, including a missing key read as 0, gives
        // false.
        exclusiveDispatch = jsonObject.optInt("exclusivedispatchtype") == 100;
        highWillTag = jsonObject.optBoolean("ishighwilltag");
        // courseleft, completedcount and awardamount each fall back to an explicit 0 when absent.
        courseLeft = jsonObject.optInt("courseleft", 0);
        stuName = jsonObject.optString("stu_name");
        gradeKidTitle = jsonObject.optString("gradekidtitle");
        profileUrl = jsonObject.optString("profile_url");
        language = jsonObject.optString("language");
        saleName = jsonObject.optString("sale_name");
        monthCourseCut = jsonObject.optInt("month_coursecut");
        monthCourseTotal = jsonObject.optInt("month_coursetotal");
        monthCourseReserve = jsonObject.optInt("month_coursereserve");
        hasAward = jsonObject.optBoolean("hasaward");
        completedCount = jsonObject.optInt("completedcount", 0);
        awardAmount = jsonObject.optInt("awardamount", 0);
        showText = jsonObject.optString("showtext");
        return this;
    }

    public String getTimeText() {
        // Formats the stamp as HH:mm after converting it from seconds to milliseconds.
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

    /** Start of the slot, in seconds (the stamp). */
    public long getStartTime() {
        return stamp;
    }

    /** End of the slot, in seconds: a time slot lasts 30 minutes. */
    public long getEndTime() {
        // 30 * 60 is 1800 seconds, so a slot with stamp 36000 ends at 37800.
        return stamp + 30 * 60;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isReserved() {
        // Uses the same test as isOccupied, so any nonzero occupy value counts as reserved.
        return isOccupied();
    }

    /** A fixed (weekly) booking holds the slot. */
    public boolean isFixed() {
        return weekly;
    }

    /** The slot is booked automatically (preset). */
    public boolean isAutoAppointment() {
        return preset;
    }

    public boolean hasLabel() {
        // True for a non-null, non-empty label. The label comes only from setLabel, never from
        // parse.
        return !TextUtils.isEmpty(label);
    }

    public boolean hasTopMark() {
        // The three marks read parsed flags: the top mark is istriple, the special mark is
        // isdouble and the normal mark is ishot.
        return triple;
    }

    public boolean hasSpecialMark() {
        return doubled;
    }

    public boolean hasNormalMark() {
        return hot;
    }

    public void setReserveType(ReserveType reserveType) {
        // Replaces the value that parse derived from rtype.
        this.reserveType = reserveType;
    }
}
