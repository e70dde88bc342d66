/*
 * Keeps a single shared copy of the account profile returned by "/profile/stu/me", layered on the
 * superclass member fields. Construction loads a JSON cache stored per user id. fetchFromServer
 * posts the request, and a successful response goes through fromJson and then
 * notifyProfileUpdated. notifyProfileUpdated rewrites that cache and then calls every registered
 * listener. reload first clears, which also saves and notifies, and then fetches again, so
 * listeners can be called twice for one reload.
 */
package com.obvalia.account.profile;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountProvider;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAccountProfile extends MemberInfo implements IAccountProfile {
    private long balance;
    private int following;
    private int reserving;
    private int orderCount;
    private long duration;
    private int photoCount;
    private int curriculumBuy;
    private int noteCount;
    private int unfinishedCurriculumCount;
    private int liveCastCount;
    private int targetFinCount;
    private int playCount;
    private int liveCount;
    private int coinCount;
    private int leftCoinCount;
    private int couponCount;
    private int followingTea;
    private int followingStu;
    private int levelEval;
    private int curriOrderCount;
    private long curriOrderExpire;
    private String evalBarText;
    private JSONObject regionInfo;
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a reference to an
     * object that is still being built.
     */
    private static volatile CustomerAccountProfile instance = null;
    private ArrayList userLabels = new ArrayList();
    /**
     * Notification iterates over a snapshot of this set, so a listener may add or remove listeners
     * while it is being called.
     */
    private final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
    private CheckIn signRtcInfo;
    /**
     * Kept as the raw object so that saveCache can write back exactly what fromJson read.
     */
    private JSONObject signRtcInfoJson;

    /**
     * loadCache reads the current account's user id, so AccountProvider must already hold an
     * account the first time getInstance runs.
     */
    private CustomerAccountProfile() {
        this.loadCache();
    }

    /**
     * Each notification also persists, so both clear() and every successful load rewrite the cache
     * before any listener runs.
     */
    private void notifyProfileUpdated() {
        this.saveCache();
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            CustomerAccountProfile.OnProfileUpdateListener listener = (CustomerAccountProfile.OnProfileUpdateListener)iterator.next();
            listener.onProfileUpdated();
        }

    }

    public static CustomerAccountProfile getInstance() {
        if (instance == null) {
            synchronized(CustomerAccountProfile.class) {
                if (instance == null) {
                    instance = new CustomerAccountProfile();
                }
            }
        }

        return instance;
    }

    /**
     * A failed request or null data changes no field, writes no cache and calls no listener.
     */
    private void onLoadResponse(HttpTask task) {
        HttpEngine.Result result = task.result;
        JSONObject data = result.data;
        if (result.success && data != null) {
            this.fromJson(data);
            this.notifyProfileUpdated();
        }

    }

    /**
     * The key is "CustomerAccountProfile" followed by the user id, so each user reads only their
     * own cache. A missing entry loads nothing, and an unparsable one is logged and skipped, which
     * leaves the field defaults.
     */
    private void loadCache() {
        String cachedJson = AppKeyValueStore.getStringWithDefault("CustomerAccountProfile" + AccountProvider.INSTANCE.getAccount().getUserId(), (String)null);
        if (cachedJson != null) {
            JSONObject json;
            try {
                json = new JSONObject(cachedJson);
            } catch (JSONException e) {
                LogEx.warn("Unable to parse cached customer account profile");
                return;
            }

            this.fromJson(json);
            this.balance = json.optLong("balance2");
            if (json.has("sign_rtc_info")) {
                this.signRtcInfo = new CheckIn().parseJson(json.optJSONObject("sign_rtc_info"));
            }

        }
    }

    /**
     * Reuses the label list, so a payload without "ulabels" leaves it empty. Array entries that
     * are not objects are skipped.
     */
    private void parseUserLabels(JSONObject dataObj) {
        if (this.userLabels != null) {
            this.userLabels.clear();
        } else {
            this.userLabels = new ArrayList();
        }

        JSONArray arrayLabels = dataObj.optJSONArray("ulabels");
        if (arrayLabels != null) {
            for(int i = 0; i < arrayLabels.length(); ++i) {
                JSONObject item = arrayLabels.optJSONObject(i);
                if (item != null) {
                    UserLabel label = new UserLabel().parseJson(item);
                    if (label != null) {
                        this.userLabels.add(label);
                    }
                }
            }
        }
    }

    private void saveCache() {
        // Starts from the member-info JSON written by the superclass and adds this class's fields,
        // except the user labels, under the same keys fromJson reads.
        JSONObject json = super.toJson();

        try {
            json.put("balance2", this.balance);
            json.put("following", this.getFollowing());
            json.put("reserving", this.reserving);
            json.put("livecn", this.liveCount);
            json.put("order_cnt", this.getOrderCount());
            json.put("duration", this.duration);
            json.put("photocn", this.photoCount);
            json.put("couponcn", this.couponCount);
            json.put("curriculumbuy", this.curriculumBuy);
            json.put("notecn", this.noteCount);
            json.put("unfincurricn", this.unfinishedCurriculumCount);
            json.put("livecastcn", this.liveCastCount);
            json.put("targetfincn", this.targetFinCount);
            json.put("playcn", this.playCount);
            json.put("coincn", this.coinCount);
            json.put("leftcoincn", this.leftCoinCount);
            json.put("followingtea", this.followingTea);
            json.put("followingstu", this.followingStu);
            json.put("leveleval", this.levelEval);
            json.put("curriordercn", this.curriOrderCount);
            json.put("curriorderexpire", this.curriOrderExpire);
            json.put("evalbartext", this.evalBarText);
            json.put("regionInfo", this.regionInfo);
            // org.json's put with a null value removes the key, so a null regionInfo or
            // signRtcInfoJson leaves no entry and fromJson later reads null back.
            if (null != this.signRtcInfo) {
                json.put("sign_rtc_info", this.signRtcInfoJson);
            }
        } catch (JSONException e) {
            LogEx.warn("Unable to serialize customer account profile");
        }

        AppKeyValueStore.putString("CustomerAccountProfile" + AccountProvider.INSTANCE.getAccount().getUserId(), json.toString());
    }

    /**
     * Resets only the fields listed here. Others, for example noteCount, coinCount, couponCount,
     * the labels and the check-in, keep their values until the next fromJson. Because it ends by
     * notifying, the partly zeroed state is also written to the cache.
     */
    private void clear() {
        this.balance = 0L;
        this.following = 0;
        this.reserving = 0;
        this.orderCount = 0;
        this.duration = 0L;
        this.photoCount = 0;
        this.targetFinCount = 0;
        this.playCount = 0;
        this.liveCount = 0;
        this.followingTea = 0;
        this.followingStu = 0;
        this.levelEval = 0;
        this.curriOrderCount = 0;
        this.curriOrderExpire = 0L;
        this.evalBarText = "";
        this.regionInfo = null;
        this.notifyProfileUpdated();
    }

    public int getFollowing() {
        return this.following;
    }

    public int getLeftCoinCount() {
        return this.leftCoinCount;
    }

    /**
     * written (part rating): in no file; MyNoteListActivity's title count. Its list shows this
     * device's drafts with the server's notes, and a draft count change refreshes the count, so
     * both are counted: "notecn" plus the drafts in the account's draft table.
     */
    public int getNoteCount(android.content.Context context) {
        return this.noteCount + cn.weldalor.im.db.TableNoteDraft.queryDrafts(context).length();
    }

    public int getOrderCount() {
        return this.orderCount;
    }

    /**
     * If the payload nests member fields under "user_info", only that object goes to the
     * superclass; otherwise the whole object does. This class's own keys are always read from the
     * top level. Missing numeric keys become 0.
     */
    public CustomerAccountProfile fromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            return this;
        } else {
            if (jsonObj.has("user_info")) {
                super.fromJson(jsonObj.optJSONObject("user_info"));
            } else {
                super.fromJson(jsonObj);
            }

            this.balance = jsonObj.optLong("balance2", 0L);
            this.following = jsonObj.optInt("following", 0);
            this.reserving = jsonObj.optInt("reserving", 0);
            this.orderCount = jsonObj.optInt("order_cnt");
            this.photoCount = jsonObj.optInt("photocn");
            this.duration = jsonObj.optLong("duration");
            this.curriculumBuy = jsonObj.optInt("curriculumbuy");
            this.noteCount = jsonObj.optInt("notecn");
            this.unfinishedCurriculumCount = jsonObj.optInt("unfincurricn");
            this.liveCastCount = jsonObj.optInt("livecastcn");
            this.targetFinCount = jsonObj.optInt("targetfincn", 0);
            this.playCount = jsonObj.optInt("playcn", 0);
            this.liveCount = jsonObj.optInt("livecn");
            this.coinCount = jsonObj.optInt("coincn", 0);
            this.leftCoinCount = jsonObj.optInt("leftcoincn", 0);
            this.couponCount = jsonObj.optInt("couponcn");
            this.followingTea = jsonObj.optInt("followingtea");
            this.followingStu = jsonObj.optInt("followingstu");
            this.levelEval = jsonObj.optInt("leveleval");
            this.evalBarText = jsonObj.optString("evalbartext");
            this.curriOrderCount = jsonObj.optInt("curriordercn");
            this.curriOrderExpire = jsonObj.optLong("curriorderexpire");
            this.regionInfo = jsonObj.optJSONObject("regionInfo");
            this.parseUserLabels(jsonObj);
            // An absent "sign_rtc_info" clears both fields, so the next saveCache omits the key as
            // well.
            if (jsonObj.has("sign_rtc_info")) {
                this.signRtcInfoJson = jsonObj.optJSONObject("sign_rtc_info");
                this.signRtcInfo = new CheckIn().parseJson(this.signRtcInfoJson);
            } else {
                this.signRtcInfoJson = null;
                this.signRtcInfo = null;
            }

            return this;
        }
    }

    public void removeOnProfileUpdateListener(CustomerAccountProfile.OnProfileUpdateListener listener) {
        this.listeners.remove(listener);
    }

    public int getLiveCount() {
        return this.liveCount;
    }

    public int getFollowingStudentCount() {
        return this.followingStu;
    }

    /**
     * The stored long is converted through FormatUtils.toYuanValue on each call. The raw value is
     * what is cached under "balance2".
     */
    public double getBalance() {
        return FormatUtils.toYuanValue(this.balance);
    }

    public void addOnProfileUpdateListener(CustomerAccountProfile.OnProfileUpdateListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Always 0 for this profile type, whatever the server sends.
     */
    public int getFollowersCount() {
        return 0;
    }

    public int getFollowingTeaCount() {
        return this.followingTea;
    }

    /**
     * Guests send no request. For others the result arrives later through onLoadResponse, and
     * until then the getters return the cached or cleared values.
     */
    public void fetchFromServer() {
        if (!AccountProvider.INSTANCE.getAccount().isGuest()) {
            AccountImpl.getTaskHelper().postTask("/profile/stu/me", new JSONObject(), task -> onLoadResponse(task));
        }

    }

    /**
     * Clearing first means listeners see the reset values, and the cache holds them, until the
     * fetch succeeds. If the fetch fails, that reset state stays.
     */
    public void reload() {
        this.clear();
        this.fetchFromServer();
    }
}
