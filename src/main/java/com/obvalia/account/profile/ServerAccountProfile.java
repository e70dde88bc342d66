/*
 * Keeps a single shared copy of the profile returned by "/profile/teacher/me/v2", layered on the
 * superclass member fields. Construction loads a cache stored under one fixed key and registers
 * with the current account as a member-info listener, so member-info changes also reach this
 * profile's listeners. fetchFromServer posts the request when the account id is non-zero. A
 * successful response is parsed, stored raw as the new cache, and then reported to the listeners.
 * reload clears the fields and deletes the cache before fetching again.
 */
package com.obvalia.account.profile;

import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountProvider;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerAccountProfile extends MemberInfo implements IAccountProfile, Serializable, Account.OnMemberInfoUpdateListener {
    protected double price;
    private double trailPrice;
    private int curriculumCount;
    private double balance;
    private double score;
    private int totalCount;
    private long duration;
    private int orderCount;
    private int photoCount;
    private int liveCastCount;
    private int showExternalOrderCount;
    private boolean showExternalOrder;
    private boolean canLive;
    private boolean canLessonLive;
    private boolean openVideo;
    private boolean showTarget;
    private boolean showReview;
    private boolean showPictureBook;
    private boolean showPictureBookI18n;
    private boolean showRecordingTask;
    private boolean showTprVideoTask;
    private boolean showRecordClassTask;
    private int liveCount;
    private int reservedCount;
    private boolean isOpenReserve;
    private int following;
    private int followers;
    private int undealCount;
    private UserTitle userTitle;
    private int privilegeCode;
    private int evalCount;
    /**
     * Always set to an object by fromJson, even when "autoreply" is missing.
     */
    private ServerAccountProfile.AutoReplyRadio autoReplyRadio;
    private int followingTea;
    private int followingStu;
    private int teacherRegion;
    private long startTeachTime;
    private long teaSchoolModify;
    private JSONObject regionInfo;
    private PronounceTestState pronounceTestState;
    private boolean isOfficial;
    private boolean isProbation;
    private int groupCount;
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile ServerAccountProfile instance = null;
    private final ArrayList titlePictures;
    private final ArrayList countryPictures;
    private int idType;
    private final ArrayList scoreTeachers;
    private int talkedStudentCount;
    private String tipsTitle;
    private String tipsAlertTitle;
    private String tipsAlertContent;
    private boolean denyTrail;
    /**
     * Notification walks a snapshot of this set, so listeners may unregister while being called.
     */
    private final CopyOnWriteArraySet listeners;

    /**
     * The lists and the openVideo default must be assigned before loadCache, because fromJson
     * clears and fills the lists and uses openVideo as a fallback. Registration as a listener
     * comes last.
     */
    private ServerAccountProfile() {
        this.titlePictures = new ArrayList();
        this.countryPictures = new ArrayList();
        this.idType = 0;
        this.scoreTeachers = new ArrayList();
        this.curriculumCount = 0;
        this.talkedStudentCount = 0;
        this.openVideo = false;
        this.teaSchoolModify = 0L;
        this.listeners = new CopyOnWriteArraySet();
        this.loadCache();
        AccountProvider.INSTANCE.getAccount().addMemberInfoUpdateListener(this);
    }

    public static ServerAccountProfile getInstance() {
        if (instance == null) {
            synchronized(ServerAccountProfile.class) {
                if (instance == null) {
                    instance = new ServerAccountProfile();
                }
            }
        }

        return instance;
    }

    /**
     * Saves the raw response rather than a re-serialized copy, so the next loadCache feeds
     * fromJson exactly what the server sent.
     */
    private void onLoadResponse(HttpTask task) {
        HttpEngine.Result result = task.result;
        JSONObject data = result.data;
        if (result.success && data != null) {
            this.fromJson(data);
            this.saveCache(data);
            this.notifyProfileUpdated();
        }

    }

    /**
     * The cache key does not include a user id, so every account on the device shares one entry. A
     * parse failure is logged and the defaults remain.
     */
    private void loadCache() {
        String cachedJson = AppKeyValueStore.getStringWithDefault("ServicerAccountProfile", (String)null);
        if (cachedJson != null) {
            JSONObject json;
            try {
                json = new JSONObject(cachedJson);
            } catch (JSONException e) {
                LogEx.warn("Unable to parse cached server account profile");
                return;
            }

            this.fromJson(json);
        }
    }

    /**
     * Unlike the customer profile, notifying writes no cache here. Only onLoadResponse and clear
     * touch it.
     */
    private void notifyProfileUpdated() {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            OnProfileUpdateListener listener = (OnProfileUpdateListener)iterator.next();
            listener.onProfileUpdated();
        }

    }

    /**
     * A null or empty array keeps the previous pictures. If an element fails getJSONObject, the
     * items before it stay: with three entries where the second is not an object, only the first
     * is kept.
     */
    private void parseCountryPictures(JSONArray recordings) {
        if (recordings != null && recordings.length() > 0) {
            this.countryPictures.clear();

            try {
                for(int i = 0; i < recordings.length(); ++i) {
                    this.countryPictures.add((new InnerPhoto()).fromJson(recordings.getJSONObject(i)));
                }
            } catch (JSONException e) {
                LogEx.warn("Unable to parse server country pictures");
            }

        }
    }

    /**
     * Always clears first, so a response without "sepscores" ends with an empty list, unlike the
     * picture lists.
     */
    private void parseScoreTeachers(JSONObject array) {
        JSONArray jscoreTeachers = array.optJSONArray("sepscores");
        this.scoreTeachers.clear();
        if (jscoreTeachers != null) {
            for(int i = 0; i < jscoreTeachers.length(); ++i) {
                JSONObject item = jscoreTeachers.optJSONObject(i);
                if (item != null) {
                    ScoreTeacher teacher = (new ScoreTeacher()).parseJson(item);
                    if (teacher != null) {
                        this.scoreTeachers.add(teacher);
                    }
                }
            }
        }

    }

    private void parseTitlePictures(JSONArray recordings) {
        if (recordings != null && recordings.length() > 0) {
            this.titlePictures.clear();

            try {
                for(int i = 0; i < recordings.length(); ++i) {
                    this.titlePictures.add((new InnerPhoto()).fromJson(recordings.getJSONObject(i)));
                }
            } catch (JSONException e) {
                LogEx.warn("Unable to parse server title pictures");
            }

        }
    }

    /**
     * Sets privilege to kAuditDidNotCarried (1), while a payload missing the key gives
     * kAuditDidNotPass (3). It removes the cache but calls no listener. The boolean show flags,
     * the tips and the score list are not reset here.
     */
    private void clear() {
        this.balance = 0.0D;
        this.curriculumCount = 0;
        this.privilegeCode = Privilege.kAuditDidNotCarried.getCode();
        this.orderCount = 0;
        this.photoCount = 0;
        this.liveCount = 0;
        this.liveCastCount = 0;
        this.showExternalOrderCount = 0;
        this.followingTea = 0;
        this.followingStu = 0;
        this.undealCount = 0;
        this.teaSchoolModify = 0L;
        this.teacherRegion = 0;
        this.startTeachTime = 0L;
        this.idType = 0;
        this.regionInfo = null;
        this.price = 0.0D;
        this.score = 0.0D;
        this.isOfficial = false;
        this.followers = 0;
        this.following = 0;
        this.userTitle = null;
        this.titlePictures.clear();
        this.countryPictures.clear();
        this.saveCache((JSONObject)null);
    }

    /**
     * Null deletes the stored entry instead of writing an empty value.
     */
    private void saveCache(JSONObject info) {
        if (info == null) {
            AppKeyValueStore.remove("ServicerAccountProfile");
        } else {
            AppKeyValueStore.putString("ServicerAccountProfile", info.toString());
        }

    }

    /**
     * A missing "usertitle" leaves userTitle null.
     */
    private void parseUserTitle(JSONObject dataObj) {
        this.userTitle = (new UserTitle()).parseJson(dataObj);
    }

    public int getGroupCount() {
        return this.groupCount;
    }

    /**
     * The stored code is mapped on each call, so an unknown value reads as kAuditDidNotPass.
     */
    public Privilege getPrivilege() {
        return Privilege.fromCode(this.privilegeCode);
    }

    public boolean isOfficial() {
        return this.isOfficial;
    }

    /** Whether the account's profile is restricted (written: the pad settings page asks; the server's profile names no restriction). */
    public boolean isRestricted() {
        return false;
    }

    public boolean isOpenVideo() {
        return this.openVideo;
    }

    /**
     * The superclass gets the "user_info" object when it is present, otherwise the whole payload.
     * Every other key is read from the top level, with 0, false or "" when missing.
     */
    public ServerAccountProfile fromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            return this;
        } else {
            if (jsonObj.has("user_info")) {
                super.fromJson(jsonObj.optJSONObject("user_info"));
            } else {
                super.fromJson(jsonObj);
            }

            this.price = jsonObj.optDouble("price", 0.0D);
            this.trailPrice = jsonObj.optDouble("trail_price", 0.0D);
            this.duration = jsonObj.optLong("duration");
            this.score = jsonObj.optDouble("score", 0.0D);
            this.totalCount = jsonObj.optInt("count");
            this.following = jsonObj.optInt("following", 0);
            this.balance = jsonObj.optDouble("balance", 0.0D);
            this.curriculumCount = jsonObj.optInt("curriculumcn", 0);
            this.privilegeCode = jsonObj.optInt("privilege2", Privilege.kAuditDidNotPass.getCode());
            this.talkedStudentCount = jsonObj.optInt("talked_std_cnt_v2");
            this.orderCount = jsonObj.optInt("order_cnt");
            this.photoCount = jsonObj.optInt("photocn");
            this.liveCount = jsonObj.optInt("livecn");
            this.reservedCount = jsonObj.optInt("reservedcn", 0);
            this.isOpenReserve = jsonObj.optBoolean("isopenreserve", false);
            this.liveCastCount = jsonObj.optInt("livecastcn");
            this.canLive = jsonObj.optBoolean("canlive");
            this.canLessonLive = jsonObj.optBoolean("canlessonlive");
            this.showTarget = jsonObj.optBoolean("showtarget");
            this.showExternalOrderCount = jsonObj.optInt("showexternalordercn");
            this.showExternalOrder = jsonObj.optBoolean("showexternalorder");
            this.showReview = jsonObj.optBoolean("showreview");
            this.showPictureBook = jsonObj.optBoolean("showpicturebook");
            this.showPictureBookI18n = jsonObj.optBoolean("showpicturebooki18n");
            this.showRecordingTask = jsonObj.optBoolean("showrecordingtask");
            this.evalCount = jsonObj.optInt("evalucn", 0);
            // openVideo is read from the nested "setinfo" object and keeps its previous value when
            // that object or its key is missing.
            JSONObject dataObj = jsonObj.optJSONObject("setinfo");
            this.groupCount = jsonObj.optInt("groupcn", 0);
            this.followers = jsonObj.optInt("followers", 0);
            this.isOfficial = jsonObj.optBoolean("isofficial", false);
            this.parseUserTitle(jsonObj.optJSONObject("usertitle"));
            this.undealCount = jsonObj.optInt("undealcn");
            // A missing key reads as 0, which maps to DoNotShow.
            this.pronounceTestState = PronounceTestState.fromCode(jsonObj.optInt("pronounceteststate"));
            this.followingTea = jsonObj.optInt("followingtea");
            this.followingStu = jsonObj.optInt("followingstu");
            this.autoReplyRadio = (new ServerAccountProfile.AutoReplyRadio()).parseJson(jsonObj.optJSONObject("autoreply"));
            this.teaSchoolModify = jsonObj.optLong("teaschoolmodify");
            if (dataObj != null) {
                this.openVideo = dataObj.optBoolean("openvideo", this.openVideo);
            }

            // Runs after the flat fields. The picture parsers keep the old lists when their arrays
            // are empty, while the score list is always rebuilt.
            this.parseScoreTeachers(jsonObj);
            this.parseTitlePictures(jsonObj.optJSONArray("titlepictures"));
            this.parseCountryPictures(jsonObj.optJSONArray("countrypictures"));
            this.idType = jsonObj.optInt("idtype", 0);
            this.teacherRegion = jsonObj.optInt("teacherregion");
            this.startTeachTime = jsonObj.optLong("startteachtime2", 0L);
            this.showTprVideoTask = jsonObj.optBoolean("showtprvideotask", false);
            this.showRecordClassTask = jsonObj.optBoolean("showrecordclasstask", false);
            this.isProbation = jsonObj.optBoolean("isprobation", false);
            this.tipsTitle = jsonObj.optString("tipstitle");
            this.tipsAlertTitle = jsonObj.optString("tipsalerttitle");
            this.tipsAlertContent = jsonObj.optString("tipsalertcontent");
            this.denyTrail = jsonObj.optBoolean("denytrail");
            this.regionInfo = jsonObj.optJSONObject("regionInfo");
            return this;
        }
    }

    /**
     * Member-info changes on the account reach this profile's listeners without a new fetch or a
     * cache write.
     */
    public void onMemberInfoUpdated() {
        this.notifyProfileUpdated();
    }

    public void removeOnProfileUpdateListener(OnProfileUpdateListener listener) {
        this.listeners.remove(listener);
    }

    public double getBalance() {
        return this.balance;
    }

    public int getLiveCount() {
        return this.liveCount;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public int getFollowingStudentCount() {
        return this.followingStu;
    }

    public boolean isShowPictureBookI18n() {
        return this.showPictureBookI18n;
    }

    public void addOnProfileUpdateListener(OnProfileUpdateListener listener) {
        this.listeners.add(listener);
    }

    public int getFollowersCount() {
        return this.followers;
    }

    public int getFollowingTeaCount() {
        return this.followingTea;
    }

    /**
     * Account id 0 sends no request. The reply is handled asynchronously by onLoadResponse.
     */
    public void fetchFromServer() {
        if (0L != AccountImpl.getImpl().getAccountIdNumber()) {
            AccountImpl.getTaskHelper().postTask("/profile/teacher/me/v2", new JSONObject(), task -> onLoadResponse(task));
        }

    }

    /**
     * clear removes the cache first, so a failed fetch leaves nothing cached until the next
     * successful response.
     */
    public void reload() {
        this.clear();
        this.fetchFromServer();
    }

    public static class UserTitle implements Serializable {
        private String title;
        private int verifyStatus;

        /**
         * Null input gives null, which parseUserTitle stores directly.
         */
        public ServerAccountProfile.UserTitle parseJson(JSONObject dataObj) {
            if (dataObj == null) {
                return null;
            } else {
                this.title = dataObj.optString("title");
                this.verifyStatus = dataObj.optInt("verify");
                return this;
            }
        }
    }

    public static class AutoReplyRadio implements Serializable {
        private int duration;
        private String url;

        public AutoReplyRadio() {
        }

        public ServerAccountProfile.AutoReplyRadio parseJson(JSONObject dataObj) {
            if (dataObj != null) {
                this.duration = dataObj.optInt("duration");
                this.url = dataObj.optString("url");
            }

            return this;
        }
    }

    /**
     * Source-retention marker with no members. It is dropped at compile time and only marks the
     * elements it annotates.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
    public @interface TeacherRegion {
    }
}
