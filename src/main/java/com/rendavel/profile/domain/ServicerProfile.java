/*
 * Describes a service provider on top of MemberInfo. fromJson fills the base fields from a nested
 * "user_info" object when present, else from the top level. It then reads status, prices,
 * counters, relationship flags and descriptions, and finally rebuilds the label and score lists.
 * Getters turn several fields into display text: two-decimal prices, hours of duration, a capped
 * photo count and a score rounded to hundredths. updateFromViews refreshes status, duration and
 * the current label from a UserViews record, and the follower and play counters can be changed
 * locally.
 */
package com.rendavel.profile.domain;

import android.text.TextUtils;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.account.profile.Privilege;
import com.obvalia.account.profile.ScoreTeacher;
import com.obvalia.account.profile.UserLabel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicerProfile extends MemberInfo implements Serializable {

    private int count;
    protected int status;
    protected double price;
    private long duration;
    private float score;
    private double assignPrice;
    private boolean onTrail = false;
    /**
     * Stays null until fromJson runs, so a default-constructed or copied profile returns null from
     * getPriceType.
     */
    private PriceType priceType;
    private int privilege;
    private int photoCount;
    private int liveCount;
    private int playCount;
    private int liveCastCount;
    private int curriculumCount;
    /**
     * UserLabel objects rebuilt by parseLabels on each fromJson; getLabels returns this same list.
     */
    private ArrayList labels = new ArrayList();
    /**
     * The single current label, set by fromJson only when "label" is present and overwritten by
     * updateFromViews.
     */
    private UserLabel label;

    private int talkedStudentCount = 0;
    private long startTeachTime;
    private int favorite; // 0:未收藏，1:已收藏
    private boolean followed; // 是否被关注
    private int followers; //被关注的人数
    private boolean fans; // 是否是粉丝
    private boolean black; // 是否被拉黑
    private boolean official; // 是否为官方老师
    private String note;
    private String opDesc;
    private String userDesc;
    private int teacherRegion;
    private String teachingAge;
    /**
     * Kept as text because org.json's JSONObject is not Serializable; getRegionInfo parses it
     * again on each call.
     */
    private String regionInfoJson;
    private String extraInfo;

    /**
     * ScoreTeacher entries, cleared and refilled by parseScores.
     */
    private final ArrayList scores = new ArrayList();

    public void setNote(String note) {
        this.note = note;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setBlack(boolean black) {
        this.black = black;
    }

    public final void setScore(float score) {
        this.score = score;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setTeachingAge(String teachingAge) {
        this.teachingAge = teachingAge;
    }

    /**
     * 更新views中可更新的信息
     */
    public void updateFromViews(UserViews views) {
        // A null views object changes nothing, but a views object without a label does set this
        // label to null.
        if (views != null) {
            status = views.getStatus();
            duration = views.getDuration();
            label = views.getLabel();
        }
    }

    public ServicerStatus getServicerStatus() {
        // Unknown codes, including 0 from a missing "status", map to kOnline.
        return ServicerStatus.fromValue(status);
    }

    public int getTalkedStudentCount() {
        return talkedStudentCount;
    }

    public String getAssignPriceText() {
        // Formats with two decimals in the default locale, then drops just one trailing zero:
        // 12.50 gives "12.5", 12.00 gives "12.0", and 12.34 is unchanged. Some locales use a comma
        // as the separator.
        String text = String.format(Locale.getDefault(), "%.2f", assignPrice);
        if (text.endsWith("0")) {
            text = text.substring(0, text.length() - 1);
        }

        return text;
    }

    public String getNote() {
        return note;
    }

    public int getCurriculumCount() {
        return curriculumCount;
    }

    public void decrementFollowers() {
        // There is no lower bound, so repeated calls can take the count below zero.
        --followers;
    }

    public boolean isFavorite() {
        // Only exactly 1 counts as favorited; any other code reads as false.
        return favorite == 1;
    }

    public boolean isFollowed() {
        return followed;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int incrementPlayCount() {
        // Pre-increment, so the new count is returned.
        return ++playCount;
    }

    public long getDuration() {
        return duration;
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

    public String getLabelText() {
        // Returns an empty string, never null, when there is no label or its name is empty.
        if (label != null && !TextUtils.isEmpty(label.getName())) {
            return label.getName();
        } else {
            return "";
        }
    }

    public ArrayList getLabels() {
        return labels;
    }

    public int getLiveCastCount() {
        return liveCastCount;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public String getSign() {
        // sign is inherited from MemberInfo.
        return sign;
    }

    public String getOpDesc() {
        return opDesc;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public float getScore() {
        // Rounds to hundredths: 4.567 times 100 is 456.7, which rounds to 457 and divides back to
        // 4.57.
        return (float) (Math.round(score * 100.0F)) / 100.0F;
    }

    public int getFollowers() {
        return followers;
    }

    public ArrayList getScores() {
        return scores;
    }

    /**
     * 教龄
     */
    public String getTeachingAge() {
        return teachingAge;
    }

    /**
     * 返回老师类型
     */
    public int getTeacherRegion() {
        // Only 1 passes through; any other value, including 0 from a missing field, returns 0.
        if (teacherRegion == 1) {
            return 1;
        } else if (teacherRegion == 0) {
            return 0;
        }

        return 0;
    }

    public UserLabel findLabel(String labelId) {
        Iterator iterator = labels.iterator();
        while (iterator.hasNext()) {
            UserLabel label = (UserLabel) iterator.next();
            // Compares the argument with each label's name, not an id; the first match wins, and
            // the method returns null when nothing matches.
            if (label.getName().equals(labelId)) {
                return label;
            }
        }
        return null;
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

    public boolean isOfficial() {
        return official;
    }

    public boolean isOnTrail() {
        return onTrail;
    }

    @Override
    public ServicerProfile fromJson(JSONObject jsonServicer) {
        if (jsonServicer.has("user_info")) {
            // The base fields come either from the nested object or from the same top-level object
            // the rest of this method reads.
            super.fromJson(jsonServicer.optJSONObject("user_info"));
        } else {
            super.fromJson(jsonServicer);
        }
        status = jsonServicer.optInt("status");
        price = jsonServicer.optDouble("price", 0.0D);
        assignPrice = jsonServicer.optDouble("assign_price", 0.0D);
        // optInt gives 0 for a missing key, which PriceType.fromValue maps to kAssignPrice.
        priceType = PriceType.fromValue(jsonServicer.optInt("price_type"));
        duration = jsonServicer.optLong("duration");
        score = (float) jsonServicer.optDouble("score", 0.0D);
        count = jsonServicer.optInt("count");
        // Read from "privilege2" and decoded later by Privilege.fromCode in getPrivilege.
        privilege = jsonServicer.optInt("privilege2");
        photoCount = jsonServicer.optInt("photocn");
        liveCount = jsonServicer.optInt("livecn");
        playCount = jsonServicer.optInt("playcn", 0);
        curriculumCount = jsonServicer.optInt("curriculumcn");
        liveCastCount = jsonServicer.optInt("livecastcn", 0);
        talkedStudentCount = jsonServicer.optInt("talked_std_cnt");
        startTeachTime = jsonServicer.optLong("startteachtime2", 0L);
        onTrail = jsonServicer.optBoolean("ontrail");
        favorite = jsonServicer.optInt("favorite");
        followed = jsonServicer.optBoolean("isfollowed", false);
        followers = jsonServicer.optInt("followers", 0);
        fans = jsonServicer.optBoolean("isfans", false);
        black = jsonServicer.optBoolean("isblack", false);
        official = jsonServicer.optBoolean("isofficial", false);
        opDesc = jsonServicer.optString("opdesc");
        userDesc = jsonServicer.optString("userdesc");
        teacherRegion = jsonServicer.optInt("teacherregion");
        teachingAge = jsonServicer.optString("teachingage");

        JSONObject jsonLabel;

        // This local shadows the field, hence this.regionInfoJson below. A response without
        // "regionInfo" clears any earlier value.
        JSONObject regionInfoJson = jsonServicer.optJSONObject("regionInfo");
        if (regionInfoJson != null) {
            this.regionInfoJson = regionInfoJson.toString();
        } else {
            this.regionInfoJson = null;
        }

        jsonLabel = jsonServicer.optJSONObject("label");
        // Unlike regionInfo, a response without "label" keeps the previous label.
        if (jsonLabel != null) {
            label = new UserLabel().parseJson(jsonLabel);
        }
        // The lists are rebuilt after the scalar fields; both start by clearing their old
        // contents.
        parseLabels(jsonServicer);
        parseScores(jsonServicer);
        return this;
    }

    public void parseScores(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONArray jsonScores = jsonObject.optJSONArray("sepscores");
            // Clearing happens only for non-null input, so parseScores(null) keeps the old scores.
            scores.clear();
            if (jsonScores != null) {
                for (int i = 0; i < jsonScores.length(); ++i) {
                    JSONObject sepCate = jsonScores.optJSONObject(i);
                    if (sepCate != null) {
                        ScoreTeacher scoreTeacher = (new ScoreTeacher()).parseJson(sepCate);
                        if (scoreTeacher != null) {
                            scores.add(scoreTeacher);
                        }
                    }
                }

            }
        }
    }

    public String getPhotoCountText() {
        // Adds one to the stored count before display: 0 gives "1", 98 gives "99", 99 gives "99+",
        // and -1 gives "0".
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

    public double getPrice() {
        return price;
    }

    public String getPriceText() {
        // Uses the same two-decimal formatting and single-zero trim as getAssignPriceText.
        String text = String.format(Locale.getDefault(), "%.2f", price);
        if (text.endsWith("0")) {
            text = text.substring(0, text.length() - 1);
        }

        return text;
    }

    public PriceType getPriceType() {
        return priceType;
    }

    public Privilege getPrivilege() {
        return Privilege.fromCode(privilege);
    }

    private void parseLabels(JSONObject serObj) {
        // Clears in place, so a list already obtained from getLabels sees the new contents.
        if (labels != null) {
            labels.clear();
        } else {
            labels = new ArrayList();
        }
        JSONArray array = serObj.optJSONArray("ulabels");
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

    /**
     * Copies the base MemberInfo fields; the fields declared here keep their defaults until
     * fromJson runs.
     */
    public ServicerProfile(MemberInfo info) {
        super(info);
    }

    public ServicerProfile() {
    }

    public int getCount() {
        return count;
    }

    public String getDurationText() {
        // Divides the stored duration by 3600 and shows one decimal below 100: 5400 gives "1.5".
        // From 100 up it shows a truncated whole number: 400000 gives 111.1, shown as "111".
        float time = (float) duration / 3600.0F;
        if (time < 100.0F) {
            return String.format(Locale.getDefault(), "%.1f", time);
        } else {
            return Integer.toString((int) time);
        }
    }
}
