/*
 * Holds the signed-in customer's profile counters as a process-wide singleton, filled from three
 * sources: the local cache at construction, the response to requestProfile, and the zeroing done
 * by clear. fromJson parses both server and cached JSON, and saveToCache writes the fields back
 * under a key built from the current user id. Each change that goes through onProfileChanged is
 * saved first and then announced to the registered listeners. reload relies on that order: clear
 * saves and announces the zeroed state before the new request is built.
 */
package com.obvalia.talk.profile.account;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.profile.checkin.CheckIn;
import com.obvalia.talk.profile.filter.UserLabel;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.SPUtil;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAccountProfile extends MemberInfo implements IAccountProfile {

  /**
   * Volatile so that the double-checked lock in getInstance never hands a partly constructed
   * instance to another thread.
   */
  private static volatile CustomerAccountProfile sInstance = null;
  private long mBalance;
  private int mFollowing;
  private int mReserving;
  private int mOrderCount;
  private int mPlayCount;
  private int mLiveCount;
  private int mCurriculumBuy;
  private int mNoteCount;
  private int mUnfinishedCurriculumCount;
  private int mLivecastCount;
  private int mTargetFinishCount;
  private int mCoinCount;
  private int mLeftCoinCount;
  private int mCouponCount;
  private int mCurriculumOrderCount;
  private long mDuration;
  private long mCurriculumOrderExpire;
  private int mPhotoCount;
  private int mFollowingTeacher;
  private int mFollowingStudent;
  private int mLevelEval;
  private String mEvalBarText;
  private JSONObject mRegionInfo;
  private CheckIn mCheckIn;
  private JSONObject mCheckInJson;
  private ArrayList<UserLabel> mUserLabels = new ArrayList<>();
  /**
   * A copy-on-write set ignores duplicate listeners and iterates over a snapshot, so a listener
   * may remove itself inside onProfileUpdated without breaking the loop.
   */
  private final CopyOnWriteArraySet<IAccountProfile.OnProfileUpdateListener> mListeners
      = new CopyOnWriteArraySet<>();


  private CustomerAccountProfile() {
    loadFromCache();
  }

  private void onProfileChanged() {
    saveToCache();
    for (IAccountProfile.OnProfileUpdateListener listener : mListeners) {
      listener.onProfileUpdated();
    }
  }

  /**
   * 获取该类的单例
   *
   * @return 该类单例
   */
  public static CustomerAccountProfile getInstance() {
    if (null == sInstance) {
      synchronized (CustomerAccountProfile.class) {
        if (null == sInstance) {
          sInstance = new CustomerAccountProfile();
        }
      }
    }

    return sInstance;
  }

  @Override
  public CustomerAccountProfile fromJson(JSONObject jsonObject) {
    // A null object leaves every field as it was and still returns this, so callers can chain the
    // call.
    if (null == jsonObject) {
      return this;
    }

    // When the object wraps the member fields in user_info, only that inner object goes to the
    // base parser; otherwise the whole object does. In both cases the counters are read from the
    // top level.
    if (jsonObject.has("user_info")) {
      super.fromJson(jsonObject.optJSONObject("user_info"));
    } else {
      super.fromJson(jsonObject);
    }

    // Missing keys read as 0, or as an empty string for evalbartext and null for regionInfo, so a
    // partial JSON resets absent counters instead of keeping their old values.
    mBalance = jsonObject.optLong("balance2", 0);
    mFollowing = jsonObject.optInt("following", 0);
    mReserving = jsonObject.optInt("reserving", 0);
    mOrderCount = jsonObject.optInt("order_cnt");
    mPhotoCount = jsonObject.optInt("photocn");
    mDuration = jsonObject.optLong("duration");
    mCurriculumBuy = jsonObject.optInt("curriculumbuy");
    mNoteCount = jsonObject.optInt("notecn");
    mUnfinishedCurriculumCount = jsonObject.optInt("unfincurricn");
    mLivecastCount = jsonObject.optInt("livecastcn");
    mTargetFinishCount = jsonObject.optInt("targetfincn", 0);
    mPlayCount = jsonObject.optInt("playcn", 0);
    mLiveCount = jsonObject.optInt("livecn");
    mCoinCount = jsonObject.optInt("coincn", 0);
    mLeftCoinCount = jsonObject.optInt("leftcoincn", 0);
    mCouponCount = jsonObject.optInt("couponcn");
    mFollowingTeacher = jsonObject.optInt("followingtea");
    mFollowingStudent = jsonObject.optInt("followingstu");
    mLevelEval = jsonObject.optInt("leveleval");
    mEvalBarText = jsonObject.optString("evalbartext");
    mCurriculumOrderCount = jsonObject.optInt("curriordercn");
    mCurriculumOrderExpire = jsonObject.optLong("curriorderexpire");
    mRegionInfo = jsonObject.optJSONObject("regionInfo");
    parseUserLabels(jsonObject);

    // Both check-in fields are set or cleared together; saveToCache writes the raw JSON back only
    // when the parsed object exists.
    if (jsonObject.has("sign_rtc_info")) {
      mCheckInJson = jsonObject.optJSONObject("sign_rtc_info");
      mCheckIn = new CheckIn().parse(mCheckInJson);
    } else {
      mCheckInJson = null;
      mCheckIn = null;
    }
    return this;
  }

  @Override
  public void addOnProfileUpdateListener(OnProfileUpdateListener listener) {
    mListeners.add(listener);
  }

  @Override
  public void removeOnProfileUpdateListener(OnProfileUpdateListener listener) {
    mListeners.remove(listener);
  }

  @Override
  public double getBalance() {
    return FormatUtils.toYuanValue(mBalance);
  }

  @Override
  public long getCallDuration() {
    return mDuration;
  }

  @Override
  public int getLiveCount() {
    return mLiveCount;
  }

  public int getFollowingCount() {
    return mFollowing;
  }

  public int getLeftCoinCount() {
    return mLeftCoinCount;
  }

  public int getCoinCount() {
    return mCoinCount;
  }

  public int getCurriculumBuyCount() {
    return mCurriculumBuy;
  }

  @Override
  public int getReservingCount() {
    return 0;
  }

  @Override
  public int getFollowingStudentCount() {
    return mFollowingStudent;
  }

  @Override
  public int getFollowingTeacherCount() {
    return mFollowingTeacher;
  }

  public int getOrderCount() {
    return mOrderCount;
  }

  @Override
  public void requestProfile() {
    // Guest accounts never build a profile request, so this path never notifies their listeners.
    if (AccountHelper.Companion.getAccount().isGuest()) {
      return;
    }

    final CustomerAccountProfile profile = this;
    new HttpTaskBuilder("/profile/stu/me").setListener(task ->
        profile.handleProfileResponse(task)).build();
  }

  @Override
  public void reload() {
    clear();
    requestProfile();
  }

  /**
   * A null data object changes no fields, but the profile is still saved and the listeners are
   * still notified.
   */
  private void handleProfileResponse(HttpTask task) {
    fromJson(task.result.data);
    onProfileChanged();
  }

  private void loadFromCache() {
    // The key joins CustomerAccountProfile with the current user id; for example, user id 42 gives
    // CustomerAccountProfile42. Each account therefore has its own cache entry, and this read
    // matches what saveToCache wrote only while the same account is signed in.
    String json_data = SPUtil.getStringWithDefault("CustomerAccountProfile" + AccountHelper.Companion.getAccount().getUserId(),
        null);
    if (null == json_data) {
      return;
    }

    JSONObject jsonObject;
    // Malformed cached text is reported and ignored, which leaves the fields at their defaults.
    try {
      jsonObject = new JSONObject(json_data);
    } catch (JSONException e) {
      e.printStackTrace();
      return;
    }
    fromJson(jsonObject);
    mBalance = jsonObject.optLong("balance2");
    if (jsonObject.has("sign_rtc_info")) {
      mCheckIn = new CheckIn().parse(jsonObject.optJSONObject("sign_rtc_info"));
    }
  }

  private void parseUserLabels(JSONObject json) {
    // The list is emptied even when ulabels is missing, so labels from an earlier parse never
    // survive a new one.
    if (mUserLabels != null) {
      mUserLabels.clear();
    } else {
      mUserLabels = new ArrayList<>();
    }
    final JSONArray array = json.optJSONArray("ulabels");
    if (null != array) {
      for (int i = 0; i < array.length(); ++i) {
        JSONObject o = array.optJSONObject(i);
        if (null != o) {
          final UserLabel label = new UserLabel().parse(o);
          if (null != label) {
            mUserLabels.add(label);
          }
        }
      }
    }
  }

  private void saveToCache() {
    // Keys must match those read in parse so that loadFromCache restores the same fields.
    // User labels are not saved.
    JSONObject json = super.toJson();
    try {
      json.put("balance2", mBalance);
      json.put("following", getFollowingCount());
      json.put("reserving", mReserving);
      json.put("livecn", mLiveCount);
      json.put("order_cnt", getOrderCount());

      json.put("duration", mDuration);
      json.put("photocn", mPhotoCount);
      json.put("couponcn", mCouponCount);
      json.put("curriculumbuy", mCurriculumBuy);
      json.put("notecn", mNoteCount);
      json.put("unfincurricn", mUnfinishedCurriculumCount);
      json.put("livecastcn", mLivecastCount);
      json.put("targetfincn", mTargetFinishCount);
      json.put("playcn", mPlayCount);
      json.put("coincn", mCoinCount);
      json.put("leftcoincn", mLeftCoinCount);

      json.put("followingtea", mFollowingTeacher);
      json.put("followingstu", mFollowingStudent);
      json.put("leveleval", mLevelEval);

      json.put("curriordercn", mCurriculumOrderCount);
      json.put("curriorderexpire", mCurriculumOrderExpire);

      json.put("evalbartext", mEvalBarText);
      // A null region is not stored, because org.json removes a key whose put value is null;
      // loading then reads it back as null.
      json.put("regionInfo", mRegionInfo);

      if (mCheckIn != null) {
        json.put("sign_rtc_info", mCheckInJson);
      }
    } catch (JSONException e1) {
      e1.printStackTrace();
    }
    SPUtil.putString("CustomerAccountProfile" + AccountHelper.Companion.getAccount().getUserId(),
        json.toString());
  }

  /**
   * Zeroes only the fields listed here. The coin, note, coupon, livecast, unfinished and bought
   * curriculum counts, the labels and the check-in keep their values and are saved along with the
   * zeros.
   */
  private void clear() {
    mBalance = 0;
    mFollowing = 0;
    mReserving = 0;
    mOrderCount = 0;
    mDuration = 0;
    mPhotoCount = 0;
    mTargetFinishCount = 0;
    mPlayCount = 0;
    mLiveCount = 0;
    mFollowingTeacher = 0;
    mFollowingStudent = 0;
    mLevelEval = 0;
    mCurriculumOrderCount = 0;
    mCurriculumOrderExpire = 0;
    mEvalBarText = "";
    mRegionInfo = null;
    onProfileChanged();
  }
}
