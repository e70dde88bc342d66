/*
 * Model of one feed entry (audio, video, article or picture book), built from server JSON by parse
 * and written back by toJson with the same keys. Counters and follow and like flags are mirrored
 * into LiveData fields. setLiveData refreshes these after parse and after the like, follow, reply
 * and share changes, so views can observe them. The LiveData fields are transient and rebuilt in
 * readObject, so the object can go through Java serialization. Two entries are equal when both uid
 * and live id match.
 */
package cn.obvalia.moments.model;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvalia.account.image.InnerPhoto;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.model.Action;
import com.obvalia.baselogic.model.RendaVelLink;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Podcast implements Serializable, RendaVelLink.GetRendaVelLink {
    public enum Type {
        kUnknown(0),
        kAudio(1),
        kVideo(2),
        kArticle(3),
        kPictureBook(4);

        private final int mValue;

        Type(final int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }

        /**
         * Linear scan. An unmatched value such as 9 falls back to getDefault(), which is kAudio,
         * while 0 matches kUnknown.
         */
        public static Type fromValue(final int value) {
            for (Type each : values()) {
                if (each.value() == value) {
                    return each;
                }
            }

            return getDefault();
        }

        public static Type getDefault() {
            return kAudio;
        }
    }

    /**
     * JSON keys shared by parse and toJson, so the two stay in step.
     */
    private static final String U_ID = "uid";
    private static final String AUDIO_LEN = "audiolen";
    private static final String VIDEO_LEN = "videolen";
    private static final String CREATE_TIME = "ct";
    private static final String PODCAST_ID = "lid";
    private static final String STATUS = "status";
    private static final String TITLE = "title";
    private static final String IP_REGION_INFO = "regionInfo";
    private static final String TEXT = "text";
    private static final String FOLLOW = "isfollow";
    private static final String AUDIO = "audio";
    private static final String PICTURES = "pictures";
    private static final String LIKE_COUNT = "likecn";
    private static final String LIKE = "islike";
    private static final String REPLY_COUNT = "replycn";
    private static final String PLAY = "play";
    private static final String PODCAST_TYPE = "ltype";
    private static final String ROUTE = "route";
    private static final String VIDEO = "video";
    private static final String MEMBERINFO = "memberInfo";
    private static final String COVER = "cover";
    private static final String ACTIVITY = "activity";
    private static final String ACTIVITYNAME = "activityName";


    private long activity;
    private String activityName;

    /**
     * Read from and written under the "lid" key and exposed as podcastId().
     */
    private long mLiveId = 0;
    private long mUid;
    private String mTitle;
    private String mContent;
    private String mAudio;
    private ArrayList<InnerPhoto> mPhotos;
    private int mAudioDuration;
    private int mVideoDuration;
    /**
     * Holds seconds as received; createTime() converts them to milliseconds.
     */
    private long mCreateTime;
    private int mPlayCount;
    private int mReplyCount;
    private boolean mIsFollowed;
    private int mLikeCount;
    private boolean bIsLike;
    private MemberInfo mMemberInfo;
    private String mVideoUrl;
    private String mVideoCoverUrl;
    private Type mType;
    private String mRoute;
    private String regionInfo;
    private int mShareCount;

    private int mStatus;

    /**
     * Transient, so default serialization skips them and readObject must recreate them.
     */
    private transient MutableLiveData<Boolean> mFollowedLiveData = new MutableLiveData<>();
    private transient MutableLiveData<Integer> mLikeCountLiveData = new MutableLiveData<>();
    private transient MutableLiveData<Boolean> mIsLikeLiveData = new MutableLiveData<>();

    private transient MutableLiveData<Integer> mReplyCountLiveData = new MutableLiveData<>();
    private transient MutableLiveData<Integer> mShareCountLiveData = new MutableLiveData<>();

    /**
     * Public read-only views of the mutable holders above. They must point at the same instances,
     * which readObject restores.
     */
    public transient LiveData<Boolean> isFollowedStatus = mFollowedLiveData;
    public transient LiveData<Integer> likeCount = mLikeCountLiveData;
    public transient LiveData<Boolean> isLike = mIsLikeLiveData;
    public transient LiveData<Integer> shareCount = mShareCountLiveData;
    public transient LiveData<Integer> replyCount = mReplyCountLiveData;


    public Podcast() {
    }

    public long uid() {
        return mUid;
    }

    public long podcastId() {
        return mLiveId;
    }

    public String title() {
        return mTitle;
    }

    public String content() {
        return mContent;
    }

    public String audio() {
        return mAudio;
    }

    public ArrayList<InnerPhoto> photos() {
        // A null list gives a fresh empty list on each call, so adding to the result does not
        // change the podcast.
        return mPhotos == null ? new ArrayList<>() : mPhotos;
    }

    public int audioDuration() {
        return mAudioDuration;
    }

    public long createTime() {
        // A stored 120 becomes 120000; the multiply is done in long.
        return mCreateTime * 1000L;
    }

    public int replyCount() {
        return mReplyCount;
    }

    public int playCount() {
        return mPlayCount;
    }

    public void increasePlayCount() {
        // Only changes the field; no LiveData carries the play count.
        ++mPlayCount;
    }

    public void increaseComment() {
        // setLiveData posts all five values, not just the reply count.
        mReplyCount++;
        setLiveData();
    }

    public void decreaseComment() {
        mReplyCount--;
        setLiveData();
    }

    public boolean isFollowed() {
        return mIsFollowed;
    }


    public boolean isLike() {
        return bIsLike;
    }

    public int getLikeCount() {
        return mLikeCount;
    }


    public void setActivity(long topicId) {
        activity = topicId;
    }

    public long getActivity() {
        return activity;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String topicName) {
        activityName = topicName;
    }

    public void likeCountIncrease() {
        mLikeCount++;
        setLiveData();
    }

    public void likeCountDecrease() {
        // Pushes the new count to likeCount observers, like likeCountIncrease.
        mLikeCount--;
        setLiveData();
    }

    public void shareCountIncrease() {
        mShareCount++;
        // setLiveData publishes the share count, so shareCount observers see the change
        // here.
        setLiveData();
    }

    public MemberInfo memberInfo() {
        return mMemberInfo;
    }

    // Pushes follow, like-count, like state, reply count and share count to the observable fields
    private void setLiveData() {
        // postValue may be called from any thread. Observers receive the value later on the main
        // thread, and of several quick posts only the last is delivered.
        mFollowedLiveData.postValue(mIsFollowed);
        mLikeCountLiveData.postValue(mLikeCount);
        mIsLikeLiveData.postValue(bIsLike);
        mReplyCountLiveData.postValue(mReplyCount);
        mShareCountLiveData.postValue(mShareCount);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Field initializers do not run for a deserialized Serializable object, so without these
        // lines the LiveData fields would be null. The new holders have no value until the next
        // setLiveData.
        in.defaultReadObject();
        mFollowedLiveData = new MutableLiveData<>();
        mLikeCountLiveData = new MutableLiveData<>();
        mIsLikeLiveData = new MutableLiveData<>();
        mReplyCountLiveData = new MutableLiveData<>();
        mShareCountLiveData = new MutableLiveData<>();
        // The public aliases are reassigned so they point at the new holders instead of staying
        // null.
        isFollowedStatus = mFollowedLiveData;
        likeCount = mLikeCountLiveData;
        isLike = mIsLikeLiveData;
        shareCount = mShareCountLiveData;
        replyCount = mReplyCountLiveData;
    }


    @Nullable
    public Podcast parse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }

        // These fields use the current value as fallback, so parsing a partial object into an
        // existing instance keeps whatever the JSON omits.
        mUid = jsonObject.optLong(U_ID, mUid);
        mLiveId = jsonObject.optLong(PODCAST_ID, mLiveId);
        mTitle = jsonObject.optString(TITLE, mTitle);
        mContent = jsonObject.optString(TEXT, mContent);
        mAudio = jsonObject.optString(AUDIO, mAudio);
        mAudioDuration = jsonObject.optInt(AUDIO_LEN, mAudioDuration);
        mVideoDuration = jsonObject.optInt(VIDEO_LEN, mVideoDuration);
        mCreateTime = jsonObject.optLong(CREATE_TIME, mCreateTime);
        mReplyCount = jsonObject.optInt(REPLY_COUNT, mReplyCount);
        mPlayCount = jsonObject.optInt(PLAY, mPlayCount);
        mLikeCount = jsonObject.optInt(LIKE_COUNT, mLikeCount);
        // Read from "sharecn", which has no key constant and is not among the keys toJson writes.
        mShareCount = jsonObject.optInt("sharecn", mShareCount);
        // Unlike the fields above, follow, type, route, video, cover, status, activity and
        // activity name reset to false, 0 or "" (type kUnknown) when their keys are missing.
        mIsFollowed = jsonObject.optBoolean(FOLLOW);
        bIsLike = jsonObject.optBoolean(LIKE, bIsLike);
        mType = Type.fromValue(jsonObject.optInt(PODCAST_TYPE));
        mRoute = jsonObject.optString(ROUTE);

        // Pictures and member info are replaced only when their keys exist; otherwise the earlier
        // values remain.
        if (jsonObject.has(PICTURES)) {
            parsePictures(jsonObject.optJSONArray(PICTURES));
        }
        if (jsonObject.has(MEMBERINFO)) {
            mMemberInfo = new MemberInfo().fromJson(jsonObject.optJSONObject(MEMBERINFO));
        }
        mVideoUrl = jsonObject.optString(VIDEO);
        mVideoCoverUrl = jsonObject.optString(COVER);
        mStatus = jsonObject.optInt(STATUS);
        activity = jsonObject.optLong(ACTIVITY);
        activityName = jsonObject.optString(ACTIVITYNAME);
        JSONObject jsonObject1 = jsonObject.optJSONObject(IP_REGION_INFO);
        // Kept as text because org.json's JSONObject is not Serializable; getIpRegionInfo parses
        // it again on demand.
        regionInfo =  jsonObject1 == null ?  null : jsonObject1.toString();
        // Publishes the parsed values so observers of a reused instance see them.
        setLiveData();
        return this;
    }

    public JSONObject getIpRegionInfo(){
        if (null != regionInfo){
            try {
                // Returns a new object on each call, or null when no region info was parsed or the
                // text fails to parse.
                return new JSONObject(regionInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return  null;
    }

    public void setIsLike(boolean isLike) {
        bIsLike = isLike;
        setLiveData();
    }

    public void setFollowed(boolean isFollowed) {
        mIsFollowed = isFollowed;
        setLiveData();
    }

    public void setMemberInfo(MemberInfo userInfo) {
        // Does not call setLiveData, as no LiveData reflects the member.
        mMemberInfo = userInfo;
    }

    private void parsePictures(JSONArray jsonArray) {
        if (null != jsonArray && jsonArray.length() > 0) {
            // A null or empty array leaves any previous mPhotos untouched, while a non-empty one
            // replaces it.
            mPhotos = new ArrayList<>();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    InnerPhoto photo = new InnerPhoto().fromJson(jsonArray.getJSONObject(i));
                    mPhotos.add(photo);
                }
            } catch (JSONException e) {
                // If one element fails, the photos parsed before it are kept and the rest are
                // skipped.
                e.printStackTrace();
            }
        }
    }

    @Nullable
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(U_ID, mUid);
            jsonObject.put(PODCAST_ID, mLiveId);
            jsonObject.put(TITLE, mTitle);
            jsonObject.put(TEXT, mContent);
            jsonObject.put(AUDIO, mAudio);
            jsonObject.put(AUDIO_LEN, mAudioDuration);
            jsonObject.put(VIDEO_LEN, mVideoDuration);
            jsonObject.put(CREATE_TIME, mCreateTime);
            jsonObject.put(REPLY_COUNT, mReplyCount);
            jsonObject.put(PLAY, mPlayCount);
            jsonObject.put(LIKE_COUNT, mLikeCount);
            jsonObject.put(FOLLOW, mIsFollowed);
            jsonObject.put(LIKE, bIsLike);
            jsonObject.put(STATUS, mStatus);
            // mType is null until parse runs, and in that case "ltype" is omitted.
            if (mType != null) {
                jsonObject.put(PODCAST_TYPE, mType.value());
            }
            jsonObject.put(ROUTE, mRoute);
            jsonObject.put(VIDEO, mVideoUrl);
            jsonObject.put(COVER, mVideoCoverUrl);
            jsonObject.put(ACTIVITY, activity);
            jsonObject.put(ACTIVITYNAME, activityName);
            // org.json drops a key put with a null value, so the region key is absent when there
            // is no region info.
            jsonObject.put(IP_REGION_INFO, getIpRegionInfo());


            // An empty or null photo list writes no "pictures" key, which parse then treats as
            // keep-existing.
            if (null != mPhotos && mPhotos.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (InnerPhoto photo : mPhotos) {
                    jsonArray.put(photo.toJson());
                }
                jsonObject.put(PICTURES, jsonArray);
            }
            if (null != mMemberInfo) {
                jsonObject.put(MEMBERINFO, mMemberInfo.toJson());
            }
        } catch (JSONException e) {
            // Any JSONException discards the whole result and returns null.
            return null;
        }
        return jsonObject;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public String getVideoCoverUrl() {
        return mVideoCoverUrl;
    }

    public int getStatus() {
        return mStatus;
    }

    public Type getType() {
        return mType;
    }

    public String getRoute() {
        return mRoute;
    }

    public int getVideoDuration() {
        return mVideoDuration;
    }

    @Override
    public RendaVelLink getRendaVelLink() {
        // Without memberInfo the name and avatar are empty; articles are labelled as moments,
        // everything else as podcasts.
        String name = memberInfo() == null ? "" : memberInfo().getDisplayName();
        RendaVelLink rendaVelLink = new RendaVelLink(name + (getType() == Podcast.Type.kArticle ? "的动态" : "的播客"),
                name + (getType() == Podcast.Type.kArticle ? "'s Moment" : "'s Podcast"),
                title(), title(), memberInfo() == null ? "" : memberInfo().getAvatar());
        // The action carries the SharePodcast type value and this podcast's live id.
        rendaVelLink.setAction(new Action(Action.ActionType.SharePodcast.value(), "按钮名称", podcastId()));
        return rendaVelLink;
    }

    public int getShareCount() {
        return mShareCount;
    }


    @Override
    public int hashCode () {
        // Hashes the same fields equals compares, so equal podcasts get equal hashes.
        return Objects.hash(mUid, mLiveId);
    }

    @Override
    public boolean equals(Object compareObject) {
        if (this == compareObject)
            return true;
        if (compareObject == null || getClass() != compareObject.getClass())
            return false;
        Podcast podcast = (Podcast) compareObject;
        // Only uid and live id are compared, so counts and flags are ignored. A refreshed copy
        // with uid 5 and lid 9 equals the old one even if its like count differs.
        if (mUid != podcast.mUid) {
            return false;
        }
        if (mLiveId != podcast.mLiveId)
            return false;

        return true;
    }

}
