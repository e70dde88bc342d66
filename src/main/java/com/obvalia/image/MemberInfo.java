/*
 * Holds one member's profile parsed from a JSON object, writes it back under the same keys, and
 * builds Picture handles for its avatar through the shared PictureManagerImpl. parseFromJson fills
 * fields in place and returns the same instance, toJson emits the matching keys, and copyFrom
 * (also used by the copy constructor) duplicates state field by field. The gov integer packs
 * several values: bits 0–7 hold the type, bits 8–15 the level (read by both getGovLevel and
 * getGovRank) and bit 16 the verified flag. Display helpers choose between remark, name, English
 * name and the structured full name.
 */
package com.obvalia.image;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obvalia.account.image.LvInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfo implements Serializable {
    /**
     * Structured name read from the nested "fullname" object. Every part comes from optString, so
     * a missing key yields an empty string rather than null.
     */
    private static class FullName implements Serializable {
        private String firstName;
        private String middleName;
        private String familyName;

        FullName(@NonNull JSONObject jFullName) {
            firstName = jFullName.optString("firstname");
            middleName = jFullName.optString("middlename");
            familyName = jFullName.optString("familyname");
        }

        /**
         * True only when all three parts are empty, which makes getFullDisplayName return null
         * instead of joining blanks.
         */
        boolean isEmpty() {
            return TextUtils.isEmpty(familyName)
                    && TextUtils.isEmpty(middleName)
                    && TextUtils.isEmpty(firstName);
        }

        /**
         * Writes the three parts under the same keys the constructor reads, and gives null if a
         * put fails.
         */
        public JSONObject toJson() {
            try {
                JSONObject jMember = new JSONObject();
                jMember.put("firstname", firstName);
                jMember.put("middlename", middleName);
                jMember.put("familyname", familyName);
                return jMember;
            } catch (JSONException e) {
                return null;
            }
        }
    }

    protected String name;
    protected String avatar;
    protected String sign;
    protected long id = 0;
    private String origAvatar, country;

    /**
     * gov is a packed bitfield; getGovType, getGovLevel and isGovVerified each split out their own
     * bits.
     */
    private int gender, cate, gov, audioLength;
    private long birthday;
    private String remark, audioBrief, title, origName;
    private boolean isEligible, isPicVip;
    private boolean extraFlag;

    private String puid;
    private boolean shutUp;
    private long warnedTimes;
    private long responseTime;
    private FullName fullName;
    private LvInfo lvInfo;

    public MemberInfo() {
    }

    public MemberInfo(long id) {
        this.id = id;
    }

    public MemberInfo(long id, int cate) {
        this.id = id;
        this.cate = cate;
    }

    public MemberInfo(long id, String name, String avatar, String origAvatar, int cate) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.origAvatar = origAvatar;
        this.cate = cate;
    }

    public MemberInfo(@NonNull MemberInfo info) {
        this.copyFrom(info);
    }

    public String getTitle() {
        return title;
    }

    public boolean hasGovLevel() {
        // Extracts bits 8–15. For gov 0x10305, (0x10305 & 0xff00) >> 8 is 3, so this returns true;
        // any nonzero level counts.
        return ((gov & 0xff00) >> 8) > 0;
    }

    /**
     * Builds a kOrdinaryUri handle for an arbitrary URL, so loadBitmap applies no circle or
     * rounded-corner shape to it.
     */
    public Picture getUriPicture(Context context, String url) {
        return PictureManagerImpl.getInstance().
                getPicture(context, PictureImpl.Type.kOrdinaryUri, url);
    }

    public int getGovLevel() {
        return (gov & 0xff00) >> 8;
    }

    public long getId() {
        return id;
    }

    public boolean isEligible() {
        return isEligible;
    }

    public boolean isGovVerified() {
        // Only bit 16 decides: gov 0x10305 gives 1 and counts as verified, while 0x305 gives 0.
        return ((gov & 0x10000) >> 16) == 1;
    }

    /**
     * Compares only id, gender, cate, gov, isEligible, isPicVip, name, remark and avatar, so
     * differences in title, sign, birthday or the other fields still count as the same. The string
     * checks treat two nulls as equal and null versus "" as different. info must not be null
     * because its fields are read directly.
     */
    public boolean isSameAs(MemberInfo info) {
        if (id != info.id || gender != info.gender || cate != info.cate
                || gov != info.gov || isEligible != info.isEligible) {
            return false;
        }

        if ((name != null && !name.equals(info.name))
                || (name == null && info.name != null)) {
            return false;
        }

        if (isPicVip != info.isPicVip) {
            return false;
        }

        if ((remark != null && !remark.equals(info.remark))
                || (remark == null && info.remark != null)) {
            return false;
        }

        if ((avatar != null && !avatar.equals(info.avatar))
                || (avatar == null && info.avatar != null)) {
            return false;
        }

        return true;
    }

    public boolean isCate(int cate) {
        return cate == this.cate;
    }

    public String getName() {
        return name;
    }

    public String getOrigAvatar() {
        return origAvatar;
    }

    /**
     * Overwrites fields in place and returns this for chaining; a null object leaves everything as
     * it was. Missing keys become 0, false or an empty string, except audiobrief, which becomes
     * null. fullname and lv_info replace the old values only when present, so earlier ones survive
     * a payload that lacks them.
     */
    public MemberInfo parseFromJson(JSONObject jMember) {
        if (null != jMember) {
            this.id = jMember.optLong("id");
            this.name = jMember.optString("name");
            this.avatar = jMember.optString("avatar");
            this.origAvatar = jMember.optString("origavatar");
            this.gender = jMember.optInt("gender");
            this.cate = jMember.optInt("cate");
            this.country = jMember.optString("country");
            this.remark = jMember.optString("rmk");
            this.title = jMember.optString("title");
            this.gov = jMember.optInt("gov", 0);
            this.audioBrief = jMember.optString("audiobrief", null);
            this.audioLength = jMember.optInt("audiolength");
            this.sign = jMember.optString("sign");
            this.origName = jMember.optString("enname");
            this.birthday = jMember.optLong("birthday");
            this.isEligible = jMember.optBoolean("iseligible");
            this.isPicVip = jMember.optBoolean("is_pic_vip");
            this.puid = jMember.optString("puid");
            this.shutUp = jMember.optBoolean("shutup");
            this.warnedTimes = jMember.optLong("warnedtimes");
            this.responseTime = jMember.optLong("rt");
            JSONObject jFullName = jMember.optJSONObject("fullname");
            if (jFullName != null) this.fullName = new FullName(jFullName);

            JSONObject jLv = jMember.optJSONObject("lv_info");
            if (jLv != null) {
                this.lvInfo = new LvInfo();
                this.lvInfo.fromJson(jLv);
            }
        }
        return this;
    }

    public Picture getRectAvatarPicture(Context context) {
        // kRectAvatar resolves to the same cache file as kAvatar for the same URL, but loadBitmap
        // skips the circle crop, and the memory-cache key differs by type.
        return PictureManagerImpl.getInstance().getPicture(context, PictureImpl.Type.kRectAvatar, avatar);
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Prefers a non-empty remark, otherwise returns name, which may itself be empty or null.
     */
    public String getRemarkOrName() {
        if (TextUtils.isEmpty(remark)) {
            return getName();
        } else {
            return remark;
        }
    }

    /**
     * Falls back in three steps: remark, then English name, then name.
     */
    public String getRemarkOrEnName() {
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        } else {
            return getEnNameOrName();
        }
    }

    public void setRmk(String rmk) {
        remark = rmk;
    }

    /**
     * Falls back to a string resource when sign is null or empty, so the context must be able to
     * resolve resources.
     */
    public String getSignOrDefault(Context context) {
        return (!TextUtils.isEmpty(sign) ? sign : context.getResources().getString(R.string
                .default_personal_sign));
    }

    /**
     * Uses the same keys parseFromJson reads, so the output can be fed back to it. A null value,
     * such as an absent audiobrief, removes its key, and parseFromJson then reads it back as null.
     * On failure the trace is printed and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject jInfo = new JSONObject();
        try {
            jInfo.put("id", id);
            jInfo.put("name", name);
            jInfo.put("avatar", avatar);
            jInfo.put("gender", gender);
            jInfo.put("cate", cate);
            jInfo.put("origavatar", origAvatar);
            jInfo.put("country", country);
            jInfo.put("gov", gov);
            jInfo.put("rmk", remark);
            jInfo.put("title", title);
            jInfo.put("audiobrief", audioBrief);
            jInfo.put("audiolength", audioLength);
            jInfo.put("sign", sign);
            jInfo.put("enname", origName);
            jInfo.put("birthday", birthday);
            jInfo.put("iseligible", isEligible);
            jInfo.put("is_pic_vip", isPicVip);
            jInfo.put("puid", puid);
            jInfo.put("shutup", shutUp);
            jInfo.put("warnedtimes", warnedTimes);
            jInfo.put("rt", responseTime);
            if (this.fullName != null) jInfo.put("fullname", fullName.toJson());
            if (this.lvInfo != null) jInfo.put("lv_info", lvInfo.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jInfo;
    }

    /**
     * Low byte of gov; 0x10305 gives 5.
     */
    public int getGovType() {
        return gov & 0xff;
    }

    /**
     * Reads the same bits as getGovLevel, so both always return the same number.
     */
    public int getGovRank() {
        return (gov & 0xff00) >> 8;
    }

    public String getPuid() {
        return puid;
    }

    public String getAudioBrief() {
        return audioBrief;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public Picture getAvatarPicture(Context context) {
        // kAvatar pictures are decoded at a requested width of 200 px and cropped to a circle in
        // PictureImpl.loadBitmap.
        return PictureManagerImpl.getInstance().getPicture(context, PictureImpl.Type.kAvatar, avatar);
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Copies field by field, and a null source is ignored. fullName and lvInfo are assigned by
     * reference, so both objects share those instances afterwards.
     */
    public void copyFrom(MemberInfo info) {
        if (null == info) return;

        this.id = info.id;
        this.name = info.name;
        this.avatar = info.avatar;
        this.gender = info.gender;
        this.cate = info.cate;
        this.origAvatar = info.origAvatar;
        this.country = info.country;
        this.gov = info.gov;
        this.remark = info.remark;
        this.title = info.title;
        this.audioBrief = info.audioBrief;
        this.audioLength = info.audioLength;
        this.sign = info.sign;
        this.origName = info.origName;
        this.birthday = info.birthday;
        this.isEligible = info.isEligible;
        this.extraFlag = info.extraFlag;
        this.fullName = info.fullName;
        this.lvInfo = info.lvInfo;
        this.isPicVip = info.isPicVip;
        this.puid = info.puid;
        this.shutUp = info.shutUp;
        this.warnedTimes = info.warnedTimes;
        this.responseTime = info.responseTime;
    }

    public String getCountry() {
        return country;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getEnNameOrName() {
        if (TextUtils.isEmpty(origName)) {
            return getName();
        } else {
            return origName;
        }
    }

    public int getGender() {
        return gender;
    }

    /**
     * Returns null when no name parts are set. For country "CN" it joins family and first name
     * with no space and drops the middle name, so "Lee" and "Ann" give "LeeAnn". Elsewhere the
     * result is "first family", or "first middle family" when a middle name exists.
     */
    public String getFullDisplayName() {
        if (fullName == null || fullName.isEmpty()) return null;
        if ("CN".equals(getCountry())) return fullName.familyName + fullName.firstName;
        if (TextUtils.isEmpty(fullName.middleName)) {
            return fullName.firstName + " " + fullName.familyName;
        }
        return fullName.firstName + " " + fullName.middleName + " " + fullName.familyName;
    }

    public String getEnName() {
        return origName;
    }
}
