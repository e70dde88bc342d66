/*
 * Holds the signed-in teacher's profile as one process-wide object. Its JSON comes either from the
 * string cached in shared preferences under "ServicerAccountProfile", read at construction, or
 * from the "/profile/teacher/me/v2" answer. Each answer is parsed by fromJson, written back to the
 * cache and then announced to the registered OnProfileUpdateListeners; member-info updates from
 * the account are announced the same way. reload empties the fields and the cache before asking
 * again, and requestProfile asks nothing while the account id number is 0.
 */
package com.obvalia.talk.profile.account;

import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.account.profile.ScoreTeacher;
import com.obvalia.utils.SPUtil;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerAccountProfile extends MemberInfo
        implements IAccountProfile, Serializable,
        Account.OnMemberInfoUpdateListener {

    public enum EventType {
        kServicerPrivilegeUpdate
    }

    /**
     * Kept only in source, so this marker is absent at run time and changes no behaviour.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
    public @interface TeacherRegion {
    }

    /**
     * Written once under the class lock in getInstance; volatile, so a thread that sees it
     * non-null also sees the fully built object.
     */
    private static volatile ServerAccountProfile instance = null;
    private double balance;
    /**
     * The raw "privilege2" code; getPrivilege turns it into a Privilege on each read.
     */
    private int privilege;
    protected double price;
    private boolean canLessonLive;
    private long duration;
    private double score;
    private int count;
    private int followerCount;
    private boolean canLive;
    private int followingCount;
    private int curriculumCount = 0;
    private int evaluateCount;
    private int talkedStudentCount = 0;
    private int orderCount;
    private int photoCount;
    private int liveCount;
    private int liveCastCount;
    private double trailPrice;
    private double minStandardPrice;
    private int externalOrderCount;
    private int reservedCount; // 预约课程数量
    private int groupCount;
    private UserTitle userTitle;
    private boolean official; // 是否是官方号
    private PronounceTestState pronounceTestState;
    private int undealCount;
    private boolean showTarget;
    private boolean showExternalOrder;
    private boolean showReview;
    private boolean showPictureBook;
    private boolean showRecordingTask;
    private boolean probation;
    private boolean showTprVideoTask;
    private boolean showRecordClassTask;
    private boolean showPictureBookI18n;
    private boolean openReserve;
    private boolean denyTrail;
    private JSONObject regionInfo;
    private AutoReplyRadio autoReplyRadio;
    /**
     * The two photo lists keep their contents across an answer whose photo array is missing or
     * empty (see parseCountryPhotos).
     */
    private final ArrayList<InnerPhoto> titlePhotos = new ArrayList<>();
    private final ArrayList<InnerPhoto> countryPhotos = new ArrayList<>();
    private int idType = 0;
    private final ArrayList<ScoreTeacher> scoreTeachers = new ArrayList<>();
    private int teacherRegion;
    private long startTeachTime;
    private int followingTeacherCount;
    private int followingStudentCount;
    /**
     * Starts false, and fromJson keeps the current value when the answer's "setinfo" lacks
     * "openvideo".
     */
    private boolean openVideo = false;
    private String tipsTitle;
    private String tipsAlertTitle;
    private String tipsAlertContent;
    private long teaSchoolModify = 0;
    /**
     * A copy-on-write set: notifyProfileUpdated iterates a snapshot, so a listener may remove
     * itself inside its callback, and adding the same listener twice keeps one entry.
     */
    private final CopyOnWriteArraySet<IAccountProfile.OnProfileUpdateListener> listeners = new CopyOnWriteArraySet<>();

    public int getGroupCount() {
        return groupCount;
    }
    @Override
    public double getBalance() {
        return balance;
    }

    @Override
    public long getCallDuration() {
        return duration;
    }
    /**
     * Converted on every call, so a missing "privilege2" reads as kAuditDidNotPass and a cleared
     * profile reads as kAuditDidNotCarried.
     */
    public Privilege getPrivilege() {
        return Privilege.fromCode(privilege);
    }

    public int getCount() {
        return count;
    }

    /**
     * The orders still waiting for the teacher's record (the undealt count, "undealcn"): the servicer's
     * orders screen shows it in its first tab's title.
     */
    public int waitingRecordCount() {
        return undealCount;
    }
    public boolean isOfficial() {
        return official;
    }
    /**
     * The standard price per minute ("price").
     */
    public double getStandardPrice() {
        return price;
    }

    /**
     * The standard price as the price pages show it: the value itself, as the "my" pages show
     * the profile's price in the same text.
     */
    public double getDisplayStandardPrice() {
        return price;
    }

    /**
     * The lowest standard price the servicer may set, as the profile answer gives it
     * ("min_price"); 0 when the answer holds none, so no lower bound is checked.
     */
    public double getMinStandardPrice() {
        return minStandardPrice;
    }

    /**
     * The trial price per minute ("trail_price").
     */
    public double getTrialPrice() {
        return trailPrice;
    }

    public void setOpenVideo(boolean openVideo) {
        this.openVideo = openVideo;
    }

    public boolean isOpenVideo() {
        return openVideo;
    }
    @Override
    public int getLiveCount() {
        return liveCount;
    }


    public static class AutoReplyRadio implements Serializable {

        private int duration;
        private String url;

        /**
         * Returns this even for null, so fromJson always stores an object: with no "autoreply" key
         * it holds duration 0 and url null.
         */
        public AutoReplyRadio parse(JSONObject jsonObject) {
            if (null != jsonObject) {
                duration = jsonObject.optInt("duration");
                url = jsonObject.optString("url");
            }
            return this;
        }
    }

    public static class UserTitle implements Serializable {
        private String title;
        private int verifyStatus;

        /**
         * Unlike AutoReplyRadio.parse, null input gives null, so getUserTitle returns null when
         * the answer has no "usertitle"; a missing "verify" parses as 0.
         */
        public UserTitle parse(JSONObject userTitle) {
            if (userTitle == null) {
                return null;
            }

            title = userTitle.optString("title");
            verifyStatus = userTitle.optInt("verify");
            return this;
        }

        public String getTitle() {
            return title;
        }

        /**
         * The "verify" code as its status; a code no status names reads as passed.
         */
        public TitleVerifyStatus getVerifyStatus() {
            // Matches on declaration order, which equals each status's value (0, 1, 2); for
            // example, verify 2 gives kVerifyFailed and a missing verify (0) gives kVerifying.
            for (TitleVerifyStatus status : TitleVerifyStatus.values()) {
                if (status.ordinal() == verifyStatus) {
                    return status;
                }
            }
            return TitleVerifyStatus.kVerifyPass;
        }
    }

    public void setUserTitle(JSONObject userTitle) {
        this.userTitle = new UserTitle().parse(userTitle);
        notifyProfileUpdated();
    }

    /**
     * The cache loads before any listener can register, so the notification that setUserTitle
     * sends during that parse reaches no one. Registering with the account routes later
     * member-info updates to onMemberInfoUpdated.
     */
    private ServerAccountProfile() {
        loadFromCache();
        AccountHelper.Companion.getAccount().addMemberInfoUpdateListener(this);
    }

    /**
     * Double-checked locking: once the instance is built, the unlocked read skips the lock. The
     * second check under the lock keeps two racing first callers from each constructing, and
     * registering, an instance.
     */
    public static ServerAccountProfile getInstance() {
        if (null == instance) {

            synchronized (ServerAccountProfile.class) {
                if (null == instance) {
                    instance = new ServerAccountProfile();
                }
            }

        }

        return instance;
    }

    @Override
    public void onMemberInfoUpdated() {
        notifyProfileUpdated();
    }

    /**
     * Parse first, then cache the same object, then notify: listeners then read the new values,
     * and the next construction loads what was just parsed.
     */
    private void handleProfileResponse(HttpTask httpTask) {
        fromJson(httpTask.result.data);
        saveToCache(httpTask.result.data);
        notifyProfileUpdated();
    }

    @Override
    public void addOnProfileUpdateListener(OnProfileUpdateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeOnProfileUpdateListener(OnProfileUpdateListener listener) {
        listeners.remove(listener);
    }

    private void loadFromCache() {
        // The null default marks an absent entry. A cached string that is not valid JSON is logged
        // and skipped, leaving the field defaults.
        String json = SPUtil.getStringWithDefault("ServicerAccountProfile", null);
        if (null == json) {
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        fromJson(jsonObject);
    }

    private void notifyProfileUpdated() {
        for (IAccountProfile.OnProfileUpdateListener listener : listeners) {
            listener.onProfileUpdated();
        }
    }

    /**
     * Clears only when the array has elements, so a missing or empty "countrypictures" keeps the
     * earlier photos: two cached photos and an empty array leave both. A non-object element throws
     * and ends the loop, keeping the photos read so far.
     */
    private void parseCountryPhotos(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            countryPhotos.clear();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    InnerPhoto photo = new InnerPhoto().fromJson(jsonArray.getJSONObject(i));
                    countryPhotos.add(photo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the photo lists, this clears first, so a missing "sepscores" empties the list; null
     * elements and entries that ScoreTeacher.parseJson returns as null are dropped.
     */
    private void parseScoreTeachers(JSONObject jsrJsonObject) {
        JSONArray jsonArray = jsrJsonObject.optJSONArray("sepscores");
        scoreTeachers.clear();
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (null != jsonObject) {
                    ScoreTeacher teacher = new ScoreTeacher().parseJson(jsonObject);
                    if (null != teacher) {
                        scoreTeachers.add(teacher);
                    }
                }
            }
        }
    }

    /**
     * Same keep-on-empty and stop-on-bad-element rules as parseCountryPhotos, for "titlepictures".
     */
    private void parseTitlePhotos(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            titlePhotos.clear();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    InnerPhoto photo = new InnerPhoto().fromJson(jsonArray.getJSONObject(i));
                    titlePhotos.add(photo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ServerAccountProfile fromJson(JSONObject jsrJsonObject) {
        if (jsrJsonObject == null) {
            return this;
        }

        if (jsrJsonObject.has("user_info")) {
            super.fromJson(jsrJsonObject.optJSONObject("user_info"));
        } else {
            super.fromJson(jsrJsonObject);
        }
        price = jsrJsonObject.optDouble("price", 0.0);
        trailPrice = jsrJsonObject.optDouble("trail_price", 0.0);
        minStandardPrice = jsrJsonObject.optDouble("min_price", 0.0);
        duration = jsrJsonObject.optLong("duration");
        score = jsrJsonObject.optDouble("score", 0.0);
        count = jsrJsonObject.optInt("count");
        followingCount = jsrJsonObject.optInt("following", 0);

        balance = jsrJsonObject.optDouble("balance", 0.0);
        curriculumCount = jsrJsonObject.optInt("curriculumcn", 0);
        // A missing code becomes kAuditDidNotPass, not the kAuditDidNotCarried that clear sets.
        privilege = jsrJsonObject.optInt("privilege2", Privilege.kAuditDidNotPass.getCode());
        talkedStudentCount = jsrJsonObject.optInt("talked_std_cnt_v2");

        orderCount = jsrJsonObject.optInt("order_cnt");
        photoCount = jsrJsonObject.optInt("photocn");
        liveCount = jsrJsonObject.optInt("livecn");
        reservedCount = jsrJsonObject.optInt("reservedcn", 0);
        openReserve = jsrJsonObject.optBoolean("isopenreserve", false);
        liveCastCount = jsrJsonObject.optInt("livecastcn");
        canLive = jsrJsonObject.optBoolean("canlive");
        canLessonLive = jsrJsonObject.optBoolean("canlessonlive");
        showTarget = jsrJsonObject.optBoolean("showtarget");
        externalOrderCount = jsrJsonObject.optInt("showexternalordercn");
        showExternalOrder = jsrJsonObject.optBoolean("showexternalorder");
        showReview = jsrJsonObject.optBoolean("showreview");
        showPictureBook = jsrJsonObject.optBoolean("showpicturebook");
        showPictureBookI18n = jsrJsonObject.optBoolean("showpicturebooki18n");
        showRecordingTask = jsrJsonObject.optBoolean("showrecordingtask");
        evaluateCount = jsrJsonObject.optInt("evalucn", 0);
        JSONObject setInfo = jsrJsonObject.optJSONObject("setinfo");
        groupCount = jsrJsonObject.optInt("groupcn", 0);
        followerCount = jsrJsonObject.optInt("followers", 0);
        official = jsrJsonObject.optBoolean("isofficial", false);
        // setUserTitle notifies listeners at once, so they hear of this parse before the fields
        // below are read; handleProfileResponse notifies again after fromJson returns.
        setUserTitle(jsrJsonObject.optJSONObject("usertitle"));
        undealCount = jsrJsonObject.optInt("undealcn");
        pronounceTestState = PronounceTestState.fromCode(jsrJsonObject.optInt("pronounceteststate")
        );
        followingTeacherCount = jsrJsonObject.optInt("followingtea");
        followingStudentCount = jsrJsonObject.optInt("followingstu");
        autoReplyRadio = new AutoReplyRadio().parse(jsrJsonObject.optJSONObject("autoreply"));
        teaSchoolModify = jsrJsonObject.optLong("teaschoolmodify");

        // Without "setinfo", or without "openvideo" inside it, openVideo keeps its current value.
        if (setInfo != null) {
            openVideo = setInfo.optBoolean("openvideo", openVideo);
        }

        parseScoreTeachers(jsrJsonObject);
        parseTitlePhotos(jsrJsonObject.optJSONArray("titlepictures"));
        parseCountryPhotos(jsrJsonObject.optJSONArray("countrypictures"));

        idType = jsrJsonObject.optInt("idtype", 0);

        teacherRegion = jsrJsonObject.optInt("teacherregion");

        startTeachTime = jsrJsonObject.optLong("startteachtime2", 0);

        showTprVideoTask = jsrJsonObject.optBoolean("showtprvideotask", false);

        showRecordClassTask = jsrJsonObject.optBoolean("showrecordclasstask", false);

        probation = jsrJsonObject.optBoolean("isprobation", false);

        tipsTitle = jsrJsonObject.optString("tipstitle");

        tipsAlertTitle = jsrJsonObject.optString("tipsalerttitle");
        tipsAlertContent = jsrJsonObject.optString("tipsalertcontent");
        denyTrail = jsrJsonObject.optBoolean("denytrail");

        regionInfo = jsrJsonObject.optJSONObject("regionInfo");

        return this;
    }


    /**
     * This resets the counters, region data, price, score, official flag, title and photos. The
     * cache is removed as well.
     */
    private void clear() {
        balance = 0;
        curriculumCount = 0;
        privilege = Privilege.kAuditDidNotCarried.getCode();
        orderCount = 0;
        photoCount = 0;
        liveCount = 0;
        liveCastCount = 0;
        externalOrderCount = 0;
        followingTeacherCount = 0;
        followingStudentCount = 0;
        undealCount = 0;
        teaSchoolModify = 0;
        teacherRegion = 0;
        startTeachTime = 0;
        idType = 0;
        regionInfo = null;
        price = 0;
        score = 0;
        official = false;
        followerCount = 0;
        followingCount = 0;
        userTitle = null;
        titlePhotos.clear();
        countryPhotos.clear();
        // Removing the cached entry means a restart before the next answer begins from field
        // defaults.
        saveToCache(null);
    }

    private void saveToCache(JSONObject json) {
        if (null == json) {
            SPUtil.remove("ServicerAccountProfile");
        } else {
            SPUtil.putString("ServicerAccountProfile", json.toString());
        }
    }

    @Override
    public int getFollowingTeacherCount() {
        return followingTeacherCount;
    }

    @Override
    public int getFollowingStudentCount() {
        return followingStudentCount;
    }

    /**
     * This returns reservedCount, the parsed reserved-lesson count.
     */
    @Override
    public int getReservingCount() {
        return reservedCount;
    }

    public boolean isShowPictureBookI18n() {
        return showPictureBookI18n;
    }

    @Override
    public void requestProfile() {

        // With no account id there is no request, and the profile keeps whatever it holds.
        if (AccountImpl.getImpl().getAccountIdNumber() == 0) {
            return;
        }

        new HttpTaskBuilder("/profile/teacher/me/v2")
                .setListener(this::handleProfileResponse)
                .build();
    }

    @Override
    public void reload() {
        // Clearing comes first, so if requestProfile sends nothing (account id 0), the profile
        // stays empty and uncached.
        clear();
        requestProfile();
    }

    // The teacher home page's reads of the parsed profile answer (the older page's names).
    public double getScore() {
        return score;
    }

    public int getRatingCount() {
        return evaluateCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public int getFavouriteCount() {
        return followingCount;
    }

    public int getStudentCount() {
        return talkedStudentCount;
    }

    public int getCourseCount() {
        return curriculumCount;
    }

    public int getLessonRecordCount() {
        return orderCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public int getReserveCount() {
        return reservedCount;
    }

    public boolean hasReserved() {
        return openReserve;
    }

    public boolean hasDirectBroadcast() {
        return canLive;
    }

    public int getDirectBroadcastCount() {
        return liveCastCount;
    }

    public boolean canReadPictureBook() {
        return showPictureBook;
    }

    public boolean canRecordTask() {
        return showRecordingTask;
    }

    public boolean canUploadTpr() {
        return showTprVideoTask;
    }

    public PronounceTestState getPronounceTestState() {
        return pronounceTestState;
    }

    public UserTitle getUserTitle() {
        return userTitle;
    }

    public int getTeacherType() {
        return teacherRegion;
    }

    /**
     * Returns the list itself, which each parse clears and refills in place.
     */
    public ArrayList<ScoreTeacher> getScores() {
        return scoreTeachers;
    }

    public boolean getDenyTrail() {
        return denyTrail;
    }

    /**
     * The probation banner's text ("tipstitle") and its alert's title and content; an empty text
     * hides the banner.
     */
    public String getProbationText() {
        return tipsTitle;
    }

    public String getProbationTitle() {
        return tipsAlertTitle;
    }

    public String getProbationContent() {
        return tipsAlertContent;
    }
}
