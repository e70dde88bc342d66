/*
 * Describes a member on top of MemberInfo, with follow relations, counters, a check-in record,
 * class info, labels and badges. fromJson reads the base fields from a nested "user_info" object
 * when present, else from the top level, then reads the scalar fields and some optional nested
 * objects. Last, it rebuilds the label and badge lists. Missing optional objects (label, check-in,
 * class info) leave earlier values in place, while region info is cleared. The display helpers
 * follow the same rules as ServicerProfile's.
 */
package com.rendavel.profile.domain;

import android.content.Context;
import android.text.TextUtils;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.account.profile.CheckIn;
import com.obvalia.account.profile.UserLabel;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.badge.Badge;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends MemberInfo implements Serializable {

    /**
     * Created in both constructors and refilled in place by parseLabels.
     */
    private ArrayList labels;
    private UserLabel label;
    private int following;
    private double price;
    private int noteCount;
    // Whether the teacher is reminded of this talked student (the teacher home page's students dot).
    private boolean needRemind;
    private CheckIn checkIn;
    private long duration;
    private int photoCount;
    private String regionInfoJson;
    private int curriculumBuyCount;
    private int playCount;
    private PriceType priceType;
    private boolean official = false;
    private long reserve = 0L;
    private int untalkDays = 0;
    private int lessonCount;
    private boolean suggest;
    private ClassInfo classInfo = null; //班级或针对性课程信息
    private String url = null;
    private String studentName;

    private int followers;

    private boolean followed; // 是否被关注
    private boolean fans; // 是否是粉丝
    private boolean black; // 是否被拉黑

    private ArrayList badges;

    /**
     * Copies the base MemberInfo fields and starts with empty label and badge lists.
     */
    public UserInfo(MemberInfo info) {
        super(info);
        labels = new ArrayList();
        badges = new ArrayList();
    }

    public UserInfo() {
        labels = new ArrayList();
        badges = new ArrayList();
    }

    private void parseBadges(JSONObject userJsonObj) {
        // Clears in place, so a list already obtained from getBadges sees the new contents.
        if (badges != null) {
            badges.clear();
        } else {
            badges = new ArrayList();
        }

        JSONArray jsonArray = userJsonObj.optJSONArray("badges");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject badgeObj = jsonArray.optJSONObject(i);
                if (badgeObj != null) {
                    // Only non-null JSON objects are parsed, and only non-null results are kept.
                    Badge badge = (new Badge()).parseJson(badgeObj);
                    if (badge != null) {
                        badges.add(badge);
                    }
                }
            }
        }
    }

    private void parseLabels(JSONObject userJsonObj) {
        if (labels != null) {
            labels.clear();
        } else {
            labels = new ArrayList();
        }
        JSONArray array = userJsonObj.optJSONArray("ulabels");
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                JSONObject labelObj = array.optJSONObject(i);
                if (labelObj != null) {
                    UserLabel label = (new UserLabel()).parseJson(labelObj);
                    if (label != null) {
                        labels.add(label);
                    }
                }
            }
        }
    }

    @Override
    public String getSignOrDefault(Context context) {
        // Falls back to the default_sign string resource when sign is null or empty.
        return !TextUtils.isEmpty(sign) ? sign : context.getResources().getString(R.string.default_sign);
    }

    public void decrementFollowers() {
        // There is no lower bound, so the count can go below zero.
        --followers;
    }

    public boolean isFollowed() {
        return followed;
    }

    /**
     * Whether the two follow each other (written: the customer page asks it, and no file holds it):
     * followed and a fan.
     */
    public boolean isMutualFollow() {
        return followed && fans;
    }

    public int getFollowing() {
        return following;
    }

    public ArrayList getBadges() {
        return badges;
    }

    public int getCurriculumBuyCount() {
        return curriculumBuyCount;
    }

    public CheckIn getCheckIn() {
        return checkIn;
    }

    public int getDuration() {
        // Narrows the stored long with a cast, while getDurationText uses the full long value.
        return (int) duration;
    }

    public JSONObject getRegionInfo() {
        if (regionInfoJson != null) {
            try {
                // Builds a new object on each call; text that fails to parse is logged, and the
                // method returns null.
                return new JSONObject(regionInfoJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public ArrayList getLabels() {
        return labels;
    }

    public int getLessonCount() {
        return lessonCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void incrementFollowers() {
        ++followers;
    }

    public boolean isBlack() {
        return black;
    }

    public boolean isFans() {
        return fans;
    }

    @Override
    public UserInfo fromJson(JSONObject jsonPalsServicer) {
        if (jsonPalsServicer.has("user_info")) {
            super.fromJson(jsonPalsServicer.optJSONObject("user_info"));
        } else {
            super.fromJson(jsonPalsServicer);
        }

        price = jsonPalsServicer.optDouble("price", 0.0D);
        noteCount = jsonPalsServicer.optInt("notecn");
        needRemind = jsonPalsServicer.optBoolean("needremind");
        duration = jsonPalsServicer.optLong("duration");
        following = jsonPalsServicer.optInt("following", 0);
        // checkIn is replaced only when the key exists; otherwise it keeps its previous value,
        // which is null on a new object.
        if (jsonPalsServicer.has("sign_rtc_info")) {
            checkIn = (new CheckIn())
                    .parseJson(jsonPalsServicer.optJSONObject("sign_rtc_info"));
        }
        followed = jsonPalsServicer.optBoolean("isfollowed", false);
        followers = jsonPalsServicer.optInt("followers", 0);
        black = jsonPalsServicer.optBoolean("isblack", false);
        fans = jsonPalsServicer.optBoolean("isfans", false);
        photoCount = jsonPalsServicer.optInt("photocn");
        curriculumBuyCount = jsonPalsServicer.optInt("curriculumbuy", 0);
        playCount = jsonPalsServicer.optInt("playcn", 0);
        // A missing "price_type" gives 0, which maps to kAssignPrice.
        priceType = PriceType.fromValue(jsonPalsServicer.optInt("price_type"));
        official = jsonPalsServicer.optBoolean("isofficial");
        reserve = jsonPalsServicer.optLong("reserve");
        untalkDays = jsonPalsServicer.optInt("untalkday");
        suggest = jsonPalsServicer.optBoolean("suggest");
        lessonCount = jsonPalsServicer.optInt("lesson_num");
        JSONObject jsonRegionObject = jsonPalsServicer.optJSONObject("regionInfo");
        // Stored as text and cleared when absent, so getRegionInfo then returns null.
        if (jsonRegionObject != null) {
            regionInfoJson = jsonRegionObject.toString();
        } else {
            regionInfoJson = null;
        }

        JSONObject labelObj = jsonPalsServicer.optJSONObject("label");
        // A missing "label" keeps the previous label.
        if (labelObj != null) {
            label = (new UserLabel()).parseJson(labelObj);
        }

        // 是否有班级信息
        JSONObject classJson = jsonPalsServicer.optJSONObject("classinfo");
        // A missing "classinfo" keeps any earlier classInfo.
        if (classJson != null) {
            classInfo = new ClassInfo().fromJson(classJson);
        }

        // optString returns an empty string for a missing key, so after fromJson these fields are
        // empty rather than null.
        url = jsonPalsServicer.optString("url");
        studentName = jsonPalsServicer.optString("stu_name");
        // Both lists are rebuilt last, each starting by clearing its old contents.
        parseLabels(jsonPalsServicer);
        parseBadges(jsonPalsServicer);
        return this;
    }

    public int getFollowers() {
        return followers;
    }

    public String getPhotoCountText() {
        // Adds one before display: 0 gives "1", 98 gives "99", 99 gives "99+", and -1 gives "0".
        int photoCount = this.photoCount + 1;
        if (photoCount <= 0) {
            return "0";
        } else if (photoCount > 99) {
            return "99+";
        } else {
            String photoCountText = "";
            photoCountText += photoCount;
            return photoCountText;
        }
    }

    public String getDurationText() {
        // Divides by 3600, with one decimal below 100: 5400 gives "1.5", and 400000 gives "111".
        float time = (float) duration / 3600.0F;
        if (time < 100.0F) {
            return String.format(Locale.getDefault(), "%.1f", time);
        } else {
            return Integer.toString((int) time);
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setBlack(boolean black) {
        this.black = black;
    }

    public boolean needRemind() {
        // Read from "needremind" by fromJson, and false when that key is absent.
        return needRemind;
    }
}
