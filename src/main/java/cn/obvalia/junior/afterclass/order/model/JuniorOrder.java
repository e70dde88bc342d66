/*
 * Holds one lesson record of the after-class list. It is filled field by field from a JSON object
 * by parse, or built from just an order type and unit exam info for entries that have no JSON.
 * Most getters return stored values, but several derive them: the start time is stored in
 * milliseconds, the duration is returned in whole minutes, the teacher id switches to a separate
 * value for AI classes, absence is inferred from a zero courseware id, and some URLs are returned
 * only under a channel, app or word-class condition. The setters fill desc, poster, knowledges,
 * student and teacher, which parse never reads.
 */
package cn.obvalia.junior.afterclass.order.model;

import android.text.TextUtils;

import cn.obvalia.junior.afterclass.model.ClassroomType;

import com.alvevel.reading.book.model.PictureBook;
import com.alvevel.reading.product.model.PictureBookProduct;
import com.rendavel.rating.model.OrderType;
import com.rendavel.rating.model.VideoStatus;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.utils.AppInstanceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

public class JuniorOrder implements Serializable {
  /**
   * Starts as true, and parse also falls back to true when the key is missing, so an order counts
   * as having teaching material unless the JSON says false.
   */
  private Boolean isteachmaterial = true;
  private long studentId;
  private long teacherId;
  private long lessonId;
  private long orderId;
  private long startTime;
  private long roomId;
  private long courseId;
  private String courseName;
  /**
   * Raw seconds from the "elapse" key; getLessonDuration converts the value to minutes.
   */
  private int lessonDurationSecs;
  private String mergeVideoUrl;
  /**
   * Never set by parse, only by setKnowledges, so it is null until a caller supplies a list.
   */
  private ArrayList<Knowledge> knowledges;
  private String desc;
  private String poster;
  private MemberInfo student;
  private MemberInfo teacher;
  private int homeworkRewardStarCoin;
  private String lessonWords;
  private String reviewWords;
  private String lessonSentences;
  private String reviewSentences;
  private String learnLetters;
  private String reviewLetters;
  private String listenRecognition;
  private String courseWareUrl;
  private String teacherRemark;
  private int starCount;
  private int studentTalkTimes;
  private long mPictureBookId;
  private long mPictureBookProductId;
  private PictureBook mPictureBook;
  private PictureBookProduct mProduct;

  private String homeworkRoute;
  private long homeworkId;
  private boolean isWordClass;
  private boolean bHomeworkFinished;
  private long reviewID;
  private long previewID;
  /**
   * Raw "rtcver" integer, stored without checking it against ClassRoomVersion.
   */
  private int mRtcVersion;
  /**
   * Raw "ltype" integer; isAiClass compares it with ClassroomType.CLASS_TYPE_AI, and getTeacherId
   * depends on that result.
   */
  private int mClassType;

  private long courseWareId; // 课件id ，若课件id存在且不为零则表示学生已出勤，否则旷课

  private OrderType mOrderType;

  private long realAiClassTeacherId;
  private VideoStatus mVideoCreateStatus; //视频合成状态

  private String taskRoute;
  private int learnDays;
  private boolean hasTextBookInformation;
  private String levelName;
  private long sectionId;
  private boolean hasRatingTeacher; //是否评价老师

  private long exerciseId; //作业id
  private String highlightUrl; //堂动评视频
  private String afterClassReport; //堂后报告
  private int homeworktype; //作业类型
  private String toasttext; //提示语标题
  private String lessontitle; //课的标题
  private String coursetitle; //班级标题
  private String aiEntrance; //ai课入口：url

  private UnitExamInfo mUnitExamInfo;

  private String wordReviewUrl;

  private String wordReportUrl;

  private boolean isReadCourse;

  private String readCourseReviewUrl;

  public JuniorOrder() {

  }

  /**
   * Builds an order without JSON. Every other field keeps its default, so courseWareId is 0 and
   * isStudentAbsent returns true; the adapter also skips unit exam orders when it picks its
   * highlight index.
   */
  public JuniorOrder(OrderType type, UnitExamInfo unitExamInfo) {
    mOrderType = type;
    mUnitExamInfo = unitExamInfo;
  }

  /**
   * Runs only when "productinfo" is an object. Otherwise mProduct is left as it was, which is null
   * on a fresh order.
   */
  private void parseProduct(JSONObject jsonObject) {
    if (null != jsonObject) {
      mProduct = new PictureBookProduct();
      mProduct.parse(jsonObject);
    }
  }

  public String getAfterClassReport() {
    return afterClassReport;
  }

  /**
   * 返回 ai 课入口
   */
  public String getAiEntrance() {
    // Returns the stored URL only for one channel string or for the junior app. Every other build
    // gets an empty string, so callers can treat empty as "no entrance".
    if (Objects.equals(AppInstanceHelper.getAppHelper().getChannel(), "palfih-cn") || AppInstanceHelper.getAppHelper().isJuniorApp()) {
      return aiEntrance;
    }
    return "";
  }

  public int getClassType() {
    return mClassType;
  }

  public long getCourseId() {
    return courseId;
  }

  public String getCourseName() {
    return courseName;
  }

  public long getCourseWareId() {
    return courseWareId;
  }

  public String getCourseWareUrl() {
    return courseWareUrl;
  }

  public String getCoursetitle() {
    return coursetitle;
  }

  public String getDesc() {
    return desc;
  }

  public long getExerciseId() {
    return exerciseId;
  }

  public String getHighlightUrl() {
    return highlightUrl;
  }

  public long getHomeworkId() {
    return homeworkId;
  }

  public int getHomeworkRewardStarCoin() {
    return homeworkRewardStarCoin;
  }

  public String getHomeworkRoute() {
    return homeworkRoute;
  }

  public int getHomeworktype() {
    return homeworktype;
  }

  public Boolean getIsteachmaterial() {
    return isteachmaterial;
  }

  public ArrayList<Knowledge> getKnowledges() {
    // When no list was set, a new empty list is returned each time. Adding to that list does not
    // store anything on the order; use setKnowledges instead.
    if (knowledges == null) {
      return new ArrayList<>();
    } else {
      return knowledges;
    }
  }

  public int getLearnDays() {
    return learnDays;
  }

  public String getLearnLetters() {
    return learnLetters;
  }

  public int getLessonDuration() {
    // Integer division truncates: 1500 seconds gives 25, and 59 seconds gives 0.
    return lessonDurationSecs / 60;
  }

  public long getLessonId() {
    return lessonId;
  }

  public String getLessonSentences() {
    return lessonSentences;
  }

  public String getLessonWords() {
    return lessonWords;
  }

  public String getLessontitle() {
    return lessontitle;
  }

  public String getLevelName() {
    return levelName;
  }

  public String getListenRecognition() {
    return listenRecognition;
  }

  public String getMergeVideoUrl() {
    return mergeVideoUrl;
  }

  public long getOrderId() {
    return orderId;
  }

  public OrderType getOrderType() {
    return mOrderType;
  }

  public PictureBook getPictureBook() {
    return mPictureBook;
  }

  public long getPictureBookId() {
    return mPictureBookId;
  }

  public long getPictureBookProductId() {
    return mPictureBookProductId;
  }

  public String getPoster() {
    return poster;
  }

  public long getPreviewID() {
    return previewID;
  }

  public PictureBookProduct getProduct() {
    return mProduct;
  }

  @Deprecated(since = "not used")
  public String getReadCourseReviewUrl() {
    return readCourseReviewUrl;
  }

  public long getReviewID() {
    return reviewID;
  }

  public String getReviewLetters() {
    return reviewLetters;
  }

  public String getReviewSentences() {
    return reviewSentences;
  }

  public String getReviewWords() {
    return reviewWords;
  }

  public long getRoomId() {
    return roomId;
  }

  public int getRtcVersion() {
    return mRtcVersion;
  }

  public long getSectionId() {
    return sectionId;
  }

  public int getStarCount() {
    return starCount;
  }

  public long getStartTime() {
    return startTime;
  }

  public MemberInfo getStudent() {
    return student;
  }

  public long getStudentId() {
    return studentId;
  }

  public int getStudentTalkTimes() {
    return studentTalkTimes;
  }

  public String getTaskRoute() {
    return taskRoute;
  }

  public MemberInfo getTeacher() {
    return teacher;
  }

  public long getTeacherId() {
    // For AI classes the id comes from "realtea"; for every other class type it comes from
    // "teaid". When "realtea" is missing, an AI class gives 0.
    return isAiClass() ? realAiClassTeacherId : teacherId;
  }

  public String getTeacherRemark() {
    // TextUtils.isEmpty also covers null, so this never returns null; surrounding whitespace is
    // trimmed, so "  ok " becomes "ok".
    if (TextUtils.isEmpty(teacherRemark)) {
      return "";
    } else {
      return teacherRemark.trim();
    }
  }

  public String getToasttext() {
    return toasttext;
  }

  public UnitExamInfo getUnitExamInfo() {
    return mUnitExamInfo;
  }

  public VideoStatus getVideoStatus() {
    return mVideoCreateStatus;
  }

  @Deprecated(since = "not used")
  public String getWordReportUrl() {
    // Returns an empty string unless the order was parsed as a word class. The word review getter
    // below follows the same rule.
    return isWordClass ? wordReportUrl : "";
  }

  @Deprecated(since = "not used")
  public String getWordReviewUrl() {
    return isWordClass ? wordReviewUrl : "";
  }

  public boolean hasRatingTeacher() {
    return hasRatingTeacher;
  }

  public boolean hasTextBookInformation() {
    return hasTextBookInformation;
  }

  public boolean isAiClass() {
    return mClassType == ClassroomType.CLASS_TYPE_AI;
  }

  public boolean isHomeworkFinished() {
    return bHomeworkFinished;
  }

  public boolean isReadCourse() {
    return isReadCourse;
  }

  public boolean isStudentAbsent() {
    // optLong returns 0 for a missing key, so an order whose JSON has no "coursewareid" also
    // counts as absent.
    return courseWareId == 0L;
  }

  public boolean isWordClass() {
    return isWordClass;
  }

  public JuniorOrder parse(JSONObject jsonObject) {
    // A null object leaves every field unchanged and still returns this. Missing keys take the
    // org.json opt defaults: 0, false or an empty string, unless a default is given explicitly.
    if (null != jsonObject) {
      studentId = jsonObject.optLong("stuid");
      teacherId = jsonObject.optLong("teaid");
      lessonId = jsonObject.optLong("lessonid");
      orderId = jsonObject.optLong("orderid");
      // "stamp" is stored in seconds and converted to milliseconds here: 1700 becomes 1700000.
      // Other code reading getStartTime expects milliseconds.
      startTime = jsonObject.optLong("stamp") * 1000;
      roomId = jsonObject.optLong("roomid");
      courseId = jsonObject.optLong("kid");
      courseName = jsonObject.optString("title");
      lessonWords = jsonObject.optString("word");
      reviewWords = jsonObject.optString("reviewword");
      lessonSentences = jsonObject.optString("sententialform");
      reviewSentences = jsonObject.optString("reviewsententialform");
      learnLetters = jsonObject.optString("learnletter");
      reviewLetters = jsonObject.optString("reviewletter");
      listenRecognition = jsonObject.optString("listenrecognition");
      courseWareUrl = jsonObject.optString("coursewareurl");
      teacherRemark = jsonObject.optString("remark");
      starCount = jsonObject.optInt("starcn");
      lessonDurationSecs = jsonObject.optInt("elapse");
      studentTalkTimes = jsonObject.optInt("openmouth");
      mPictureBookId = jsonObject.optLong("picbookid", 0);
      mPictureBookProductId = jsonObject.optLong("productid", 0);
      // The picture book object is created only when the id is positive; with a zero or missing
      // id, mPictureBook keeps its previous value. optJSONObject may pass null to
      // PictureBook.parse when "picbookinfo" is missing.
      if (mPictureBookId > 0) {
        mPictureBook = new PictureBook();
        mPictureBook.parse(jsonObject.optJSONObject("picbookinfo"));
      }
      parseProduct(jsonObject.optJSONObject("productinfo"));
      homeworkRoute = jsonObject.optString("homework");
      homeworkRewardStarCoin = jsonObject.optInt("coincnt");
      homeworkId = jsonObject.optLong("homeworkid");
      bHomeworkFinished = jsonObject.optBoolean("ishomeworkover");
      reviewID = jsonObject.optLong("reviewid", 0);
      previewID = jsonObject.optLong("previewid");
      mRtcVersion = jsonObject.optInt("rtcver");
      mClassType = jsonObject.optInt("ltype");
      // A missing "currtype" passes 0 to OrderType.fromValue, and the adapter's validity check
      // reads whatever that call returns.
      mOrderType = OrderType.fromValue(jsonObject.optInt("currtype"));
      courseWareId = jsonObject.optLong("coursewareid");
      realAiClassTeacherId = jsonObject.optLong("realtea");
      mVideoCreateStatus = VideoStatus.fromValue(jsonObject.optInt("videostatus"));
      taskRoute = jsonObject.optString("evalreport");
      learnDays = jsonObject.optInt("learnday");
      hasTextBookInformation = jsonObject.optBoolean("isbook");
      levelName = jsonObject.optString("levelname");
      sectionId = jsonObject.optLong("secid");
      // The explicit false default means a missing key marks the teacher as not yet rated.
      hasRatingTeacher = jsonObject.optBoolean("isevelate", false);
      exerciseId = jsonObject.optLong("exerciseid");
      highlightUrl = jsonObject.optString("highlighturl");
      afterClassReport = jsonObject.optString("highlighturlv2");
      mergeVideoUrl = jsonObject.optString("mergevidoeurl");
      homeworktype = jsonObject.optInt("homeworktype");
      toasttext = jsonObject.optString("toasttext");
      // Uses an explicit default of true to match the field initialiser, so a reparse without this
      // key does not clear the flag.
      isteachmaterial = jsonObject.optBoolean("isteachmaterial", true);
      lessontitle = jsonObject.optString("lessontitle");
      coursetitle = jsonObject.optString("coursetitle");
      aiEntrance = jsonObject.optString("ai_entrance");
      isWordClass = jsonObject.optBoolean("isword");
      wordReviewUrl = jsonObject.optString("wordrefurl");
      wordReportUrl = jsonObject.optString("word_report_url");
      isReadCourse = jsonObject.optBoolean("is_read_course");
      readCourseReviewUrl = jsonObject.optString("read_ref_url");
    }

    return this;
  }

  public void setDesc(String string) {
    desc = string;
  }

  /**
   * Overrides the value parse read from "homeworktype"; calling parse again afterwards replaces
   * it.
   */
  public void setHomeworktype(int type) {
    this.homeworktype = type;
  }

  public void setKnowledges(ArrayList<Knowledge> list) {
    knowledges = list;
  }

  public void setPoster(String string) {
    poster = string;
  }

  public void setStudent(MemberInfo info) {
    student = info;
  }

  public void setTeacher(MemberInfo info) {
    teacher = info;
  }
}
