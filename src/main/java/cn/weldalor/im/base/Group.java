/*
 * Models a chat group: its basic info, admin uids, membership, quiet flag and member list, filled
 * from server JSON and kept Serializable. parseInfo reads the basic fields. parseDetail builds on
 * it to add admins, quiet, membership and members, taking members from the JSON when present and
 * otherwise from a cache file that saveMembers writes. Every change to quiet made through
 * parseDetail or setQuiet is posted to a LiveData that observers can watch. Owner and admin checks
 * compare the group's uid and admin uids with the current account id.
 */
package cn.weldalor.im.base;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建的群组的信息
 */
public class Group implements Serializable {
    private long dialogId;
    private long uid;
    private String gid;
    private String name;
    private String sign;
    private String avatar;
    private String origAvatar;
    private int chatType;
    private boolean fast;
    private int groupType;//群组类型
    private int sType;
    private boolean shutUp;//是否全体禁言

    private boolean quiet;
    private boolean isMember;
    private String authClassUrl;
    private int activeShadow;
    private int vip;

    private int memberCount;
    /**
     * A raw list of MemberInfo that stays null until members are parsed; getMembers hides that
     * null from callers.
     */
    private ArrayList members;
    /**
     * A raw list of boxed Long uids built from adminuids. It is null when no detail JSON has
     * carried that key, and toDetailJson then omits the key.
     */
    private ArrayList adminUids;
    /**
     * These fields are transient and are recreated in readObject when a Group is deserialised.
     */
    private transient MutableLiveData mutableLiveData = new MutableLiveData();
    /**
     * Must be the same object as mutableLiveData, so observers see the values that postQuiet
     * posts.
     */
    public transient LiveData liveData = mutableLiveData;

    /**
     * The cache file name is built from dialogId, so every group still at 0 shares the name
     * GroupMembers0.bat.
     */
    public Group() {
        dialogId = 0;
        quiet = false;
    }

    public Group(long dialogId) {
        this.dialogId = dialogId;
    }

    private void postQuiet() {
        // postValue lets this run off the main thread. Observers receive the latest value
        // asynchronously, and posts made in quick succession can merge into one delivery.
        mutableLiveData.postValue(quiet);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Needed because field initialisers of a Serializable class do not run during
        // deserialisation. Without these lines both fields would be null, and postQuiet would
        // fail.
        mutableLiveData = new MutableLiveData();
        liveData = mutableLiveData;
    }


    private String membersFilePath() {
        // Example: dialog 123 gives the cache root followed by GroupMembers123.bat. No separator
        // is added here, so the file lands inside the root only if that path ends with one.
        return AppStoragePaths.getCacheRootDir() + "GroupMembers" + dialogId + ".bat";
    }

    private void loadMembers() {
        String filePath = membersFilePath();
        File file = new File(filePath);
        // Returns without change when readJsonObject yields null, and the members keep their
        // previous value.
        JSONObject jsonObject = FileEx.readJsonObject(file, "GBK");
        if (jsonObject == null) {
            return;
        }
        parseMembers(jsonObject.optJSONArray("members"));
    }

    /**
     * Replaces the member list only for a non-empty array; a null or empty array keeps the old
     * list. memberCount is then recounted from whatever list remains. Example: an array of 3 sets
     * the count to 3, and a later empty array leaves it at 3.
     */
    private Group parseMembers(JSONArray membersArray) {
        if (null != membersArray && membersArray.length() > 0) {
            members = new ArrayList();
            for (int i = 0; i < membersArray.length(); i++) {
                JSONObject jsonObject = membersArray.optJSONObject(i);

                MemberInfo memberInfo = new MemberInfo();
                members.add(memberInfo.fromJson(jsonObject));
            }
        }
        memberCount = null == members ? 0 : members.size();
        return this;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Writes the keys parseDetail reads (info, adminuids, quiet, ismember and cn) but not members
     * or authclassurl. Feeding this output back into parseDetail therefore loads members from the
     * cache file and takes the count from cn.
     */
    public JSONObject toDetailJson() throws JSONException {
        JSONObject detailJson = new JSONObject();
        detailJson.put("info", toJson());
        if (adminUids != null) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < adminUids.size(); i++) {
                // The cast to Long holds because parseDetail stores boxed longs in adminUids.
                array.put((Long) adminUids.get(i));
            }

            detailJson.put("adminuids", array);
        }
        detailJson.put("quiet", quiet);
        detailJson.put("ismember", isMember);
        detailJson.put("cn", memberCount);
        return detailJson;

    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Keys match those parseInfo reads. A null string field is left out, because org.json removes
     * a key that is put with null, and parseInfo then keeps the old value.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dialogid", dialogId);
            jsonObject.put("uid", uid);
            jsonObject.put("gid", gid);
            jsonObject.put("name", name);
            jsonObject.put("sign", sign);
            jsonObject.put("avatar", avatar);
            jsonObject.put("origavatar", origAvatar);
            jsonObject.put("ctype", chatType);
            jsonObject.put("fast", fast);
            jsonObject.put("gtype", groupType);
            jsonObject.put("sType", sType);
            jsonObject.put("shutup", shutUp);
            jsonObject.put("activeshadow", activeShadow);
            jsonObject.put("vip", vip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public int getChatType() {
        return chatType;
    }

    public boolean isFast() {
        return fast;
    }

    public ArrayList getAdminUids() {
        return adminUids;
    }

    public long getDialogId() {
        return dialogId;
    }

    public boolean isManager() {
        // A groupType of 1 or 2 counts as manager; any other value, including the default 0, does
        // not.
        return groupType == 1 || groupType == 2;
    }

    /**
     * Whether the account may mention all members at once (written: the @-member list asks, and no
     * file holds it): the group's owner or one of its admins.
     */
    public boolean canAtAll() {
        long accountId = AccountImpl.getImpl().getAccountIdNumber();
        // contains works because accountId is autoboxed to Long, and adminUids holds Long values
        // from parseDetail, so the equals check compares like types.
        return isSelf() || (adminUids != null && adminUids.contains(accountId));
    }

    public boolean isMember() {
        return isMember;
    }

    public boolean isSelf() {
        return getUid() == AccountImpl.getImpl().getAccountIdNumber();
    }

    public String getGid() {
        return gid;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public ArrayList getMembers() {
        // Returns a fresh empty list when none is loaded, so adding to that result does not attach
        // anything to the group.
        return null == members ? new ArrayList() : members;
    }

    public String getName() {
        return name;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Fields absent from the JSON keep their current values. The exception is memberCount, which
     * is reset from cn (0 if missing) whenever members is absent. Example: with no members key and
     * cn set to 12, the cached file is loaded, its count is discarded, and memberCount ends at 12.
     */
    public Group parseDetail(JSONObject jsonObject) {
        parseInfo(jsonObject.optJSONObject("info"));

        JSONArray array = jsonObject.optJSONArray("adminuids");
        if (array != null) {
            adminUids = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                adminUids.add(array.optLong(i));
            }
        }

        quiet = jsonObject.optBoolean("quiet", quiet);

        if (jsonObject.has("members")) {
            parseMembers(jsonObject.optJSONArray("members"));
        } else {
            loadMembers();
            // Must run after loadMembers, so the server count overrides the count taken from the
            // cached list.
            memberCount = jsonObject.optInt("cn", 0);
        }

        isMember = jsonObject.optBoolean("ismember", isMember);
        authClassUrl = jsonObject.optString("authclassurl", authClassUrl);

        // Posts on every detail parse, even when quiet did not change.
        postQuiet();
        return this;
    }

    /**
     * Each key falls back to the current value, except sType and shutup, which reset to 0 and
     * false when missing.
     */
    public Group parseInfo(JSONObject jsonObject) {
        if (null != jsonObject) {
            dialogId = jsonObject.optLong("dialogid", dialogId);
            uid = jsonObject.optLong("uid", uid);
            gid = jsonObject.optString("gid", gid);
            name = jsonObject.optString("name", name);
            sign = jsonObject.optString("sign", sign);
            avatar = jsonObject.optString("avatar", avatar);
            origAvatar = jsonObject.optString("origavatar", origAvatar);
            chatType = jsonObject.optInt("ctype", chatType);
            fast = jsonObject.optBoolean("fast", fast);
            groupType = jsonObject.optInt("gtype", groupType);
            sType = jsonObject.optInt("sType");
            shutUp = jsonObject.optBoolean("shutup");
            activeShadow = jsonObject.optInt("activeshadow", activeShadow);
            vip = jsonObject.optInt("vip", vip);
        }
        return this;
    }

    public boolean isQuiet() {
        return quiet;
    }

    /**
     * Writes the members in the layout loadMembers reads. With no members it writes an empty
     * array, which a later load treats as no change.
     */
    public void saveMembers() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            if (members != null) {
                for (int i = 0; i < members.size(); i++) {
                    MemberInfo member = (MemberInfo) members.get(i);

                    array.put(member.toJson());
                }
            }

            jsonObject.put("members", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        File file = new File(membersFilePath());
        JsonFiles.writeJsonObject(jsonObject, file, "GBK");
    }

    public void setFast(boolean fast) {
        this.fast = fast;
    }

    public void setMember(boolean member) {
        // Adjusts memberCount only when membership actually flips, so repeating the current value
        // does not count twice.
        if (isMember && !member) {
            memberCount -= 1;
        } else if (!isMember && member) {
            memberCount += 1;
        }
        isMember = member;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
        postQuiet();
    }


    public enum EventType {
        Upgrade,
        Created,
        Quit,
        Dismiss,
        Join,
        Join_Fail,
    }
}
