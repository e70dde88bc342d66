/*
 * Holds one course as parsed from server JSON, together with the purchase and teacher attached to
 * it later, and turns it into chat share content. parseFromJson fills the scalar fields, falling
 * back to alternate keys where the server uses two names. It also builds the photo, uid and level
 * lists, averages the score, and finally rebuilds extendPrices with the course's own price first.
 * setPurchase links a CoursePurchase back to this course and to the teacher already set.
 * getRendaVelLink, toRendaVelCard and toShareContent choose a link or a card by course type and
 * serialize it for a chat message.
 */
package com.obvalia.course.base;

import android.text.TextUtils;

import cn.weldalor.im.chat.data.ChatMessageType;

import com.obvalia.account.image.InnerPhoto;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.account.profile.ScoreTeacher;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.model.Action;
import com.obvalia.baselogic.model.RendaVelLink;
import com.obvalia.baselogic.share.RendaVelCard;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.course.category.model.SubCategory;
import com.obvalia.course.category.model.SubCategoryManager;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.utils.AndroidPlatformUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Course implements Serializable, RendaVelLink.GetRendaVelLink, RendaVelCard.GetRendaVelCard {

    private long courseId;
    private long teacherId;
    private long priceId;
    private long nextLessonTime;
    /**
     * Raw "top" stamp from the server; any value above 0 makes isClosed return true.
     */
    private long topTime;
    private long createTime;
    private int lessonNum;
    private int lessonDuration; //课时时长
    private int sortOrder;
    private int maxBuyCount; //最大可购买个数
    private int directPrice; //直购价格
    private int status;
    private String title;
    private String brief;
    /**
     * Read from "duration" and divided by 60 in getDurationMinutes.
     */
    private int durationSeconds;
    private int category2Id;
    /**
     * Filled from "status" when present, otherwise from "disp"; this is separate from status,
     * which only parseWithStatus and setStatus write.
     */
    private int dispStatus;
    private int subCategory2Id;
    private int price;
    private int normalPrice;
    private int period;
    private int sell;
    /**
     * Number of ratings; the raw score total is divided by it during parsing.
     */
    private int scoreCn;
    private int groupLeftCount;
    private int groupCount;
    /**
     * Average rating after parsing: the integer "score" total divided by max(scoreCn, 1).
     */
    private float score;
    private boolean shut;
    private boolean full;
    private boolean follow;
    private boolean haveClass;
    private String titleEn;
    private String lessonDesc;
    private String descPrice;
    private CourseType courseType;

    /**
     * Set only through setSelectable; parsing never touches it.
     */
    private boolean selectable;

    private ArrayList<ScoreTeacher> sepScores;
    private ArrayList<Long> uids;
    private ArrayList<InnerPhoto> pictures;
    private ArrayList<InnerPhoto> avatars;
    private ArrayList<InnerPhoto> picDescs;
    private ArrayList<InnerPhoto> intros;
    private ArrayList<Level> levels;
    /**
     * Starts as an empty list, so getExtendPrices is non-null even before parsing; after parsing,
     * index 0 always holds the course's own base price.
     */
    private ArrayList<ExtendPrice> extendPrices = new ArrayList<>();
    /**
     * Raw "banner" stamp; hasBanner is true only when it is above 0.
     */
    private long bannerTime;

    private MemberInfo teacher;
    private InnerPhoto cover;
    /**
     * Attached through setPurchase, which also points the purchase back at this course.
     */
    private CoursePurchase purchase;

    public Course() {

    }

    public Course(long id, CourseType type) {
        this.courseId = id;
        this.courseType = type;
    }

    public Course(long id, int ctype) {
        this.courseId = id;
        this.courseType = CourseType.fromCode(ctype);
    }

    /**
     * Clears or creates the list, then adds the base entry built from this course's own price
     * fields, so it must run after those fields are parsed. One entry follows for each "extprice"
     * element. Entries whose priceId parses as 0 get their index plus 1: two extprice objects
     * without "priceid" receive ids 1 and 2. The base entry keeps the course's priceId, which is 0
     * when "priceid" was absent.
     */
    private void parseExtendPrices(JSONArray priceArray) {
        if (extendPrices == null) {
            extendPrices = new ArrayList<>();
        } else {
            extendPrices.clear();
        }

        extendPrices.add(new ExtendPrice(priceId, lessonNum, descPrice, price, normalPrice, durationSeconds,
                period, maxBuyCount, directPrice, groupCount, groupLeftCount));
        if (null != priceArray) {
            for (int i = 0; i < priceArray.length(); i++) {
                ExtendPrice extendPrice = new ExtendPrice().parseJson(priceArray.optJSONObject(i));
                if (extendPrice.getPriceId() == 0) {
                    extendPrice.setPriceId(i + 1);
                }
                extendPrices.add(extendPrice);
            }
        }

    }

    /**
     * Returns an empty list for a missing array; optJSONObject yields null for an element that is
     * not an object, and that null is handed to Level.parseJson as is.
     */
    private ArrayList<Level> parseLevels(JSONArray levelArray) {
        ArrayList<Level> array = new ArrayList<>();

        if (null != levelArray) {
            for (int i = 0; i < levelArray.length(); i++) {
                JSONObject js = levelArray.optJSONObject(i);
                Level level = new Level().parseJson(js);
                array.add(level);
            }
        }

        return array;
    }

    /**
     * Same pattern as parseLevels; a missing array gives an empty list rather than null.
     */
    private ArrayList<InnerPhoto> parseInnerPhotos(JSONArray photoArray) {
        ArrayList<InnerPhoto> _array = new ArrayList<>();

        if (null != photoArray) {
            for (int i = 0; i < photoArray.length(); i++) {
                JSONObject js = photoArray.optJSONObject(i);
                InnerPhoto photo = new InnerPhoto().fromJson(js);
                _array.add(photo);
            }
        }
        return _array;
    }

    /**
     * optLong returns 0 for an element that cannot be read as a number, so such entries appear as
     * uid 0.
     */
    private ArrayList<Long> parseUids(JSONArray uidsArray) {
        ArrayList<Long> array = new ArrayList<>();

        if (null != uidsArray) {
            for (int i = 0; i < uidsArray.length(); i++) {
                long uid = uidsArray.optLong(i);
                array.add(uid);
            }
        }

        return array;
    }

    /**
     * Official and single classes always report 0 sold, whatever "sell" held.
     */
    public int getSellCount() {
        if (getCourseType() == CourseType.kOfficialClass
                || getCourseType() == CourseType.kSingleClass) {
            return 0;
        }

        return sell;
    }

    public int getDispStatus() {
        return dispStatus;
    }

    /**
     * Resolved through the SubCategoryManager singleton on each call; the id is 0 when
     * "subCategory2" was absent.
     */
    public SubCategory getSubCategory() {
        return SubCategoryManager.instance().getItem(subCategory2Id);
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public int getStatus() {
        return status;
    }

    public boolean hasBanner() {
        return bannerTime > 0;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isFollow() {
        return follow;
    }

    public boolean isFull() {
        return full;
    }

    public boolean isHaveClass() {
        return haveClass;
    }

    /**
     * Linear scan of the parsed uids; a null or empty list returns false.
     */
    public boolean containsUid(long uid) {
        if (this.uids != null && !uids.isEmpty()) {
            for (Long value : this.uids) {
                if (uid == value) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Whether the course is set to the top (the server's "top" stamp); such a course takes no
     * new purchase and is not set to the top again.
     */
    public boolean isClosed() {
        return topTime > 0;
    }

    public boolean isShut() {
        return shut;
    }

    /**
     * parseFromJson writes "status" only into dispStatus; this variant also copies it into status.
     * Given {"status":2}, both fields become 2.
     */
    public Course parseWithStatus(JSONObject jsonCourse) {
        parseFromJson(jsonCourse);
        if (null != jsonCourse) {
            status = jsonCourse.optInt("status");
        }

        return this;
    }

    /**
     * Returns this for chaining and leaves the object unchanged on null input. Each paired key
     * reads the first name when has() finds it and the second otherwise, so when both are missing
     * the field becomes 0 or "". Every other absent key resets its field to 0, false or "", except
     * lessonDesc, which keeps its previous value.
     */
    public Course parseFromJson(JSONObject jsonCourse) {
        if (null != jsonCourse) {

            if (jsonCourse.has("course_id")) {
                // Both the id and the "kid" fallback are read as a long.
                courseId = jsonCourse.optLong("course_id");
            } else {
                courseId = jsonCourse.optLong("kid");
            }

            if (jsonCourse.has("teacher_id")) {
                teacherId = jsonCourse.optLong("teacher_id");
            } else {
                teacherId = jsonCourse.optLong("uid");
            }

            if (jsonCourse.has("name")) {
                title = jsonCourse.optString("name");
            } else {
                title = jsonCourse.optString("title");
            }

            if (jsonCourse.has("brief")) {
                brief = jsonCourse.optString("brief");
            } else {
                brief = jsonCourse.optString("text");
            }

            createTime = jsonCourse.optLong("ct");
            durationSeconds = jsonCourse.optInt("duration");
            price = jsonCourse.optInt("price");
            shut = jsonCourse.optBoolean("shut");
            sell = jsonCourse.optInt("sell");
            scoreCn = jsonCourse.optInt("scorecn");

            category2Id = jsonCourse.optInt("category2", 0);
            subCategory2Id = jsonCourse.optInt("subCategory2", 0);
            topTime = jsonCourse.optLong("top", 0);
            full = jsonCourse.optBoolean("full");
            period = jsonCourse.optInt("period");
            normalPrice = jsonCourse.optInt("normalPrice");
            maxBuyCount = jsonCourse.optInt("maxbuycn");
            priceId = jsonCourse.optLong("priceid", 0);
            lessonNum = jsonCourse.optInt("lessonnum", 0);
            bannerTime = jsonCourse.optLong("banner", 0);
            descPrice = jsonCourse.optString("descprice");
            // A missing "ctype" is passed to fromCode as 0.
            courseType = CourseType.fromCode(jsonCourse.optInt("ctype"));

            // Example: score 47 with scorecn 10 gives 4.7; with scorecn 0 or absent the divisor is
            // clamped to 1, so the total 47 is kept, avoiding division by zero.
            score = jsonCourse.optInt("score");
            score /= Math.max(scoreCn, 1);

            // Each photo list is replaced by a new list, empty when the key is absent.
            pictures = parseInnerPhotos(jsonCourse.optJSONArray("pictures"));
            avatars = parseInnerPhotos(jsonCourse.optJSONArray("avatars"));
            intros = parseInnerPhotos(jsonCourse.optJSONArray("intros"));
            picDescs = parseInnerPhotos(jsonCourse.optJSONArray("picdesc"));
            uids = parseUids(jsonCourse.optJSONArray("uids"));
            levels = parseLevels(jsonCourse.optJSONArray("levels"));

            follow = jsonCourse.optBoolean("isfollow");
            haveClass = jsonCourse.optBoolean("ishaveclass");

            titleEn = jsonCourse.optString("titleen");
            // A cover object is always created here, even when "cover" is missing, in which case
            // fromJson receives null.
            cover = new InnerPhoto().fromJson(jsonCourse.optJSONObject("cover"));
            directPrice = jsonCourse.optInt("directprice");
            groupLeftCount = jsonCourse.optInt("groupleftcn");
            groupCount = jsonCourse.optInt("groupcn");
            lessonDuration = jsonCourse.optInt("lessonduration");
            nextLessonTime = jsonCourse.optLong("nextlessontm");

            // Kept as JSON text; getLessonDesc parses it again on every call.
            if (null != jsonCourse.optJSONArray("lessondesc")) {
                lessonDesc = jsonCourse.optJSONArray("lessondesc").toString();
            }

            if (jsonCourse.has("status")) {
                dispStatus = jsonCourse.optInt("status");
            } else {
                dispStatus = jsonCourse.optInt("disp");
            }

            // Must stay last, since the base extended price is built from price, priceId,
            // lessonNum and the other fields read above.
            parseExtendPrices(jsonCourse.optJSONArray("extprice"));
        }

        return this;
    }

    /**
     * A null argument leaves sepScores untouched, and it may still be null. Otherwise the list is
     * cleared or created first, so a missing "sepscores" array leaves it empty rather than stale.
     * Non-object entries and null parse results are skipped.
     */
    public void parseSepScores(JSONObject main) {
        if (null != main) {
            if (null != sepScores) {
                sepScores.clear();
            } else {
                sepScores = new ArrayList<>();
            }

            JSONArray sepScores_ = main.optJSONArray("sepscores");
            if (null == sepScores_) {
                return;
            }
            for (int i = 0; i < sepScores_.length(); ++i) {
                JSONObject js = sepScores_.optJSONObject(i);
                if (null != js) {
                    ScoreTeacher scoreTeacher = new ScoreTeacher().parseJson(js);
                    if (null != scoreTeacher) {
                        sepScores.add(scoreTeacher);
                    }
                }
            }
        }
    }

    public ArrayList<ScoreTeacher> getSepScores() {
        return sepScores;
    }

    /**
     * A price, uid and duration read from JSON; parseFromJson dereferences its argument directly
     * and throws NullPointerException on null.
     */
    public static class Duration implements Serializable {
        private int price;
        private long uid;
        private long duration;

        public Duration(int price) {
            this.price = price;
        }

        public Duration() {

        }

        public long getDuration() {
            return duration;
        }

        public long getUid() {
            return uid;
        }

        public Duration parseFromJson(JSONObject jsonObject) {
            this.duration = jsonObject.optLong("duration");
            this.price = jsonObject.optInt("price");
            this.uid = jsonObject.optLong("uid");

            return this;
        }
    }

    public int getPrice() {
        return price;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Passes along the teacher set at this moment, so setTeacher should be called first; a later
     * setTeacher does not reach the purchase. Passing null just detaches the purchase.
     */
    public void setPurchase(CoursePurchase purchase) {
        this.purchase = purchase;
        if (null != purchase) {
            this.purchase.setCourse(this);
            this.purchase.setTeacher(teacher);
        }
    }

    public CourseType getCourseType() {
        return courseType;
    }

    public void setDuration(Duration duration) {

    }

    /**
     * Creates and stores an empty list when none exists, so items added by callers persist;
     * getIntros and getLevels instead return a fresh unstored list.
     */
    public ArrayList<InnerPhoto> getAvatars() {
        if (null == avatars) {
            avatars = new ArrayList<>();
        }
        return avatars;
    }

    public void setTeacher(MemberInfo teacher) {
        this.teacher = teacher;
    }

    public int getCategory2Id() {
        return category2Id;
    }

    public void setShut(boolean shut) {
        this.shut = shut;
    }

    public int getScoreCn() {
        return scoreCn;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * The course's name, as the server sends it ("name").
     */
    public String getCourseName() {
        return title;
    }

    /**
     * The English title is chosen only on tablets, when the system language is not Chinese and
     * titleEn is non-empty; every other case returns title.
     */
    public String getDisplayTitle() {
        if (BaseApp.isTablet()) {
            boolean isEnglishLanguage = !AndroidPlatformUtil.isChineseLanguage();
            if (isEnglishLanguage && !TextUtils.isEmpty(titleEn)) {
                return titleEn;
            }
        }
        return title;
    }

    public Course setStatus(int status) {
        this.status = status;
        return this;
    }

    public CoursePurchase getPurchase() {
        return purchase;
    }

    /**
     * normalPrice is 0 when absent, so such a course never counts as discounted.
     */
    public boolean isDiscounted() {
        return normalPrice > price;
    }

    /**
     * Rounds to two decimals: 4.6666 becomes 466.66, rounds to 467, then 4.67.
     */
    public float getScore() {
        return (float) Math.round(score * 100) / 100;
    }

    /**
     * Returns null when no teacher is attached. Otherwise the link gets Chinese and English labels
     * from the teacher's display name, the display title for both languages, and the teacher's
     * avatar. A share action carries the course id and the type code.
     */
    @Override
    public RendaVelLink getRendaVelLink() {
        if (null == getTeacher()) {
            return null;
        }

        RendaVelLink link = new RendaVelLink(getTeacher().getDisplayName() + "的课程",
                getTeacher().getDisplayName() + "'s Lesson",
                getDisplayTitle(),
                getDisplayTitle(),
                getTeacher().getAvatar());

        Action action = new Action(Action.ActionType.ShareCourse.value(), "按钮名称",
                getCourseId(), getCourseType().getCode());
        link.setAction(action);
        return link;
    }

    /**
     * A missing cover gives a new empty InnerPhoto on each call; it is not stored.
     */
    public InnerPhoto getCoverPhoto() {
        if (null == cover) {
            return new InnerPhoto();
        }
        return cover;
    }

    public ArrayList<InnerPhoto> getPicDescs() {
        if (null == picDescs) {
            picDescs = new ArrayList<InnerPhoto>();
        }
        return picDescs;
    }

    public String getBrief() {
        return brief;
    }

    /**
     * Integer division drops the remainder: 150 seconds gives 2.
     */
    public int getDurationMinutes() {
        return durationSeconds / 60;
    }

    public ArrayList<ExtendPrice> getExtendPrices() {
        return extendPrices;
    }

    public int getLessonNum() {
        return lessonNum;
    }

    public long getCourseId() {
        return courseId;
    }

    public ArrayList<InnerPhoto> getIntros() {
        return (null == intros ? new ArrayList<InnerPhoto>() : intros);
    }

    /**
     * A null or unparsable string yields an empty array; edits to the returned array are not kept.
     */
    public JSONArray getLessonDesc() {
        JSONArray descArray = null;
        if (lessonDesc == null) {
            descArray = new JSONArray();
        } else {
            try {
                descArray = new JSONArray(lessonDesc);
            } catch (JSONException e) {
                descArray = new JSONArray();
            }
        }

        return descArray;
    }

    public int getLessonDuration() {
        return lessonDuration;
    }

    /**
     * Returns the first level whose id matches, or null. It iterates levels directly, so it needs
     * parseFromJson to have built the list first.
     */
    public Level getLevelById(long levelId) {
        for (Level level : levels) {
            if (level.getLevelId() == levelId) {
                return level;
            }
        }

        return null;
    }

    public ArrayList<Level> getLevels() {
        return (null == levels ? new ArrayList<Level>() : levels);
    }

    public MemberInfo getTeacher() {
        return teacher;
    }

    /**
     * Divides by 100 and cuts the text at the decimal point, dropping the fraction: 1999 gives
     * 19.99, then "19".
     */
    public String getNormalPriceText() {
        double value = (double) normalPrice / 100.0;

        String strPrice = Double.toString(value);
        int index = strPrice.indexOf(".");
        strPrice = strPrice.substring(0, index);

        return strPrice;
    }

    /**
     * Ordinary and official classes get the seminar prefix; every other type gets the
     * official-course prefix. The image is the first avatar's origin, or the cover's when there
     * are no avatars. A new card is always returned.
     */
    @Override
    public RendaVelCard toRendaVelCard() {
        String titleC = (getCourseType() == CourseType.kOrdinaryClass ||
                getCourseType() == CourseType.kOfficialClass ?
                "精品小班课：" : "官方课程: ") + getDisplayTitle();
        String titleE = (getCourseType() == CourseType.kOrdinaryClass ||
                getCourseType() == CourseType.kOfficialClass ?
                "Seminar: " : "Official Course: ") + getDisplayTitle();

        RendaVelCard card = new RendaVelCard(titleC,
                titleE, (getAvatars().isEmpty() ? getCoverPhoto() : getAvatars().get(0)).getOrigin(),
                "", "", "", "");

        Action action = new Action(Action.ActionType.ShareCourse.value(), "按钮名称",
                getCourseId(), getCourseType().getCode());

        card.setAction(action);
        return card;
    }

    /**
     * The four listed types are sent as a card, with kShareOfficialCourse for kOfficial and
     * kSingleClass and kShareCourseClass for the other two. Any other type is sent as a link and
     * yields null when no teacher is attached. A relateId above 0 is written as "groupid" into the
     * action's data object; a JSONException there is printed and the content is still returned.
     */
    public RendaVelShareContent toShareContent(long relateId) {
        if (this.courseType == CourseType.kOfficial || getCourseType() == CourseType.kOrdinaryClass
                || getCourseType() == CourseType.kSingleClass || getCourseType() == CourseType.kOfficialClass) {
            RendaVelCard card = toRendaVelCard();
            if (card != null) {
                JSONObject json = card.toJsonWithAction();

                if (relateId > 0) {
                    try {
                        json.optJSONObject("action").optJSONObject("data").put("groupid", relateId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return new RendaVelShareContent((getCourseType() == CourseType.kOfficial || getCourseType() == CourseType.kSingleClass ?
                        ChatMessageType.kShareOfficialCourse :
                        ChatMessageType.kShareCourseClass), json.toString());
            }
        } else {
            RendaVelLink rendaVelLink = getRendaVelLink();
            if (null == rendaVelLink) {
                return null;
            }

            JSONObject json = rendaVelLink.toJsonShare();
            if (relateId > 0) {
                try {
                    json.optJSONObject("action").optJSONObject("data").put("groupid", relateId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return new RendaVelShareContent(ChatMessageType.kShareCourse, json.toString());
        }

        return null;
    }

    /**
     * Lazily creates and stores the list, like getAvatars.
     */
    public ArrayList<InnerPhoto> getPictures() {
        if (null == pictures) {
            pictures = new ArrayList<>();
        }
        return pictures;
    }

}
