/*
 * Serializable user profile that is read from and written to JSON, with helpers for copying,
 * comparing and choosing a display name. fromJson overwrites fields in place, but fullname and
 * lv_info are replaced only when the payload contains them, so an object reused across payloads
 * can keep old nested values. Display names prefer the remark, then the English name, then the
 * name; getFullDisplayName orders the name parts by country. govFlags packs three values into one
 * int: a type in bits 0–7, a level in bits 8–15 and a verified flag in bit 16.
 */
package com.obvalia.account.image;

import android.content.Context;
import android.text.TextUtils;

import com.rendavel.account.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfo implements Serializable {
    /**
     * Bit 16 of govFlags, the verified marker that isGovVerified reads.
     */
    private final static int XCKJ_VERIFY_FLAG = 0x10000;
    private final static int XCKJ_VERIFY_ON_TYPE = 1;

    protected long id;
    protected String name;
    protected String avatar;
    private int gender;
    private int cate;
    private String origAvatar; // 原图
    private String country;
    private String remark;
    private String title;
    private boolean eligible;
    /**
     * Packed flags: low byte is the type, second byte the level, bit 16 the verified flag; see
     * getGovType, getGovLevel and isGovVerified.
     */
    private int govFlags;
    private boolean picVip;
    private String puid;
    private boolean shutUp;
    private long warnedTimes;
    private long lastTime;

    private String audioBrief;      // 语音介绍
    private int audioLength;        // 语音长度

    protected String sign;
    private String enName;
    private long birthday;       // 生日
    /**
     * Not read by fromJson or written by toJson; only copyFrom carries it over.
     */
    private boolean hasExtra;


    private FullName fullName;
    private LvInfo lvInfo;

    /**
     * Name parts read from a fullname JSON object, with each missing part becoming an empty
     * string; the constructor needs a non-null object. The static accessors take the instance as
     * their argument.
     */
    private static class FullName implements Serializable {
        private final String firstName;  // 名
        private final String middleName; // 中间名
        private final String familyName; // 姓

        FullName(JSONObject js) {
            firstName = js.optString("firstname");
            middleName = js.optString("middlename");
            familyName = js.optString("familyname");
        }

        static String getFamilyName(FullName fullName) {
            return fullName.familyName;
        }

        static String getFirstName(FullName fullName) {
            return fullName.firstName;
        }

        static String getMiddleName(FullName fullName) {
            return fullName.middleName;
        }

        /**
         * True when all three parts are null or empty; getFullDisplayName then returns null.
         */
        boolean isEmpty() {
            return TextUtils.isEmpty(familyName)
                && TextUtils.isEmpty(middleName)
                && TextUtils.isEmpty(firstName);
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();

            try {
                json.put("firstname", firstName);
                json.put("middlename", middleName);
                json.put("familyname", familyName);
            } catch (JSONException e) {
                return null;
            }


            return json;
        }
    }

    public MemberInfo() {
        this.id = 0;
    }

    public MemberInfo(long userId) {
        this.id = userId;
    }

    public MemberInfo(long userId, int cate) {
        this.id = userId;
        this.cate = cate;
    }

    public MemberInfo(long userId, String name, String avatar, String origAvatar, int cate) {
        this.id = userId;
        this.name = name;
        this.avatar = avatar;
        this.origAvatar = origAvatar;
        this.cate = cate;
    }

    /**
     * A null argument leaves every field at its default, because copyFrom returns early.
     */
    public MemberInfo(MemberInfo member) {
        copyFrom(member);
    }

    /**
     * The mask isolates a single bit, so the shift gives 0 or 1; e.g. 0x10000 gives 1 and counts
     * as verified, while 0x0FFFF gives 0 and does not.
     */
    public boolean isGovVerified() {
        return ((govFlags & XCKJ_VERIFY_FLAG) >> 16) == XCKJ_VERIFY_ON_TYPE;
    }

    /**
     * Compares only id, gender, cate, govFlags, eligible, picVip and the name, remark and avatar
     * strings, so profiles differing in sign, country or nested data still match. A null member
     * throws NullPointerException.
     */
    public boolean isSameAs(MemberInfo member) {
        if (id != member.id) {
            return false;
        }
        if (gender != member.gender) {
            return false;
        }

        if (cate != member.cate) {
            return false;
        }

        if (govFlags != member.govFlags) {
            return false;
        }

        if (eligible != member.eligible) {
            return false;
        }

        // Null-safe equality: two nulls match, but a null and a non-null do not; remark and avatar
        // below follow the same pattern.
        if ((name != null && !name.equals(member.name))
            || (name == null && member.name != null)) {
            return false;
        }

        if (picVip != member.picVip) {
            return false;
        }

        if ((remark != null && !remark.equals(member.remark))
            || (remark == null && member.remark != null)) {
            return false;
        }

        if ((avatar != null && !avatar.equals(member.avatar))
            || (avatar == null && member.avatar != null)) {
            return false;
        }

        return true;
    }

    // 该用户是否属于指定的身份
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
     * Null input changes nothing. Missing string keys become empty strings, except audiobrief,
     * whose fallback is null; missing numbers and flags become 0 or false. The remark is read from
     * the rmk key.
     */
    public MemberInfo fromJson(JSONObject js) {
        if (js != null) {
            id = js.optLong("id");
            name = js.optString("name");
            avatar = js.optString("avatar");
            origAvatar = js.optString("origavatar");
            gender = js.optInt("gender");
            cate = js.optInt("cate");
            country = js.optString("country");
            remark = js.optString("rmk"); // 好友备注名称
            title = js.optString("title");
            govFlags = js.optInt("gov", 0);
            audioBrief = js.optString("audiobrief", null);
            audioLength = js.optInt("audiolength");
            sign = js.optString("sign");
            enName = js.optString("enname");
            birthday = js.optLong("birthday");
            eligible = js.optBoolean("iseligible");
            picVip = js.optBoolean("is_pic_vip");
            puid = js.optString("puid");
            shutUp = js.optBoolean("shutup");
            warnedTimes =  js.optLong("warnedtimes");
            lastTime = js.optLong("rt");

            // An absent fullname or lv_info keeps whatever object was there before instead of
            // clearing it.
            JSONObject fullNameObject = js.optJSONObject("fullname");
            if (fullNameObject != null) {
                fullName = new FullName(fullNameObject);
            }

            JSONObject jsLvInfo = js.optJSONObject("lv_info");
            if (jsLvInfo != null) {
                lvInfo = new LvInfo();
                lvInfo.fromJson(jsLvInfo);
            }

        }

        return this;
    }

    /**
     * Example: an empty or null remark with name "Li" gives "Li"; a non-empty remark always wins.
     */
    public String getRemarkOrName() {
        if (TextUtils.isEmpty(remark)) {
            return getName();
        } else {
            return remark;
        }
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Example: remark "Boss", an empty enName and name "Li" give "Boss(Li)"; without a remark the
     * result is just getDisplayEnName().
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(remark)) {
            return remark + "(" + getDisplayEnName() + ")";
        } else {
            return getDisplayEnName();
        }
    }

    /**
     * Reads the default_sign resource when sign is null or empty, so context must be non-null in
     * that case.
     */
    public String getSignOrDefault(Context context) {
        if (TextUtils.isEmpty(sign)) {
            return context.getResources().getString(R.string.default_sign);
        }

        return sign;
    }

    /**
     * Writes the same keys fromJson reads, but org.json removes a key whose value is null, so a
     * null name comes back as an empty string after fromJson. A JSONException is printed and the
     * partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject js = new JSONObject();
        try {
            js.put("id", id);
            js.put("name", name);
            js.put("avatar", avatar);
            js.put("gender", gender);
            js.put("cate", cate);
            js.put("origavatar", origAvatar);
            js.put("country", country);
            js.put("gov", govFlags);
            js.put("rmk", remark);
            js.put("title", title);
            js.put("audiobrief", audioBrief);
            js.put("audiolength", audioLength);
            js.put("sign", sign);
            js.put("enname", enName);
            js.put("birthday", birthday);
            js.put("iseligible", eligible);
            js.put("is_pic_vip", picVip);
            js.put("puid", puid);
            js.put("shutup", shutUp);
            js.put("warnedtimes", warnedTimes);
            js.put("rt", lastTime);
            if (fullName != null) {
                js.put("fullname", fullName.toJson());
            }

            if (lvInfo != null) {
                js.put("lv_info", lvInfo.toJson());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }

    public int getGovType() {
        // Example: govFlags 0x10305 gives type 0x05, getGovLevel 0x03 and isGovVerified true.
        return govFlags & 0x00ff;
    }

    public int getGovLevel() {
        return (govFlags & 0xff00) >> 8;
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

    public String getAvatar() {
        return avatar;
    }

    public String avatarUrl() {
        return avatar;
    }

    /**
     * Copies every field; fullName and lvInfo are shared by reference, and since LvInfo can be
     * refilled through fromJson, such a change shows in both profiles.
     */
    public void copyFrom(MemberInfo member) {
        if (member == null) {
            return;
        }

        id = member.id;
        name = member.name;
        avatar = member.avatar;
        gender = member.gender;
        cate = member.cate;
        origAvatar = member.origAvatar;
        country = member.country;
        govFlags = member.govFlags;
        remark = member.remark;
        title = member.title;
        audioBrief = member.audioBrief;
        audioLength = member.audioLength;
        sign = member.sign;
        enName = member.enName;
        birthday = member.birthday;
        eligible = member.eligible;
        hasExtra = member.hasExtra;
        fullName = member.fullName;
        lvInfo = member.lvInfo;
        picVip = member.picVip;
        puid = member.puid;
        shutUp = member.shutUp;
        warnedTimes = member.warnedTimes;
        lastTime = member.lastTime;
    }

    public String getCountry() {
        return country;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getDisplayEnName() {
        if (TextUtils.isEmpty(enName)) {
            return getName();
        }

        return enName;
    }

    public int getGender() {
        return gender;
    }

    /**
     * For country CN the family name comes straight before the first name and the middle name is
     * dropped; otherwise the parts are joined with spaces, skipping an empty middle name. Example:
     * first F and family G give "F G", but only a first name F gives "F " with a trailing space.
     */
    public String getFullDisplayName() {
        String full;
        if (fullName != null && !fullName.isEmpty()) {
            if (isCn()) {
                full = FullName.getFamilyName(fullName) + FullName.getFirstName(fullName);
            } else {
                if (TextUtils.isEmpty(FullName.getMiddleName(fullName))) {
                    full = FullName.getFirstName(fullName) + " "
                        + FullName.getFamilyName(fullName);
                } else {
                    full = FullName.getFirstName(fullName) + " "
                            + FullName.getMiddleName(fullName) + " "
                            + FullName.getFamilyName(fullName);
                }
            }
            return full;
        } else {
            return null;
        }
    }

    public String getEnName() {
        return enName;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasGovLevel() {
        // True when bits 8–15 are non-zero, i.e. when getGovLevel() is above 0.
        return ((govFlags & 0xff00) >> 8) > 0;
    }

    public long getId() {
        return id;
    }

    public boolean isCn() {
        // Exact, case-sensitive match, so "cn" does not count.
        return "CN".equals(country);
    }

    public boolean isEligible() {
        return eligible;
    }
}
