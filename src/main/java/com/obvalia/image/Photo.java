/*
 * Describes one photo by a tiny and an origin image URL and turns each into a kOrdinaryUri Picture
 * through PictureManagerImpl. It is filled either from a JSON object or from a member's avatar
 * fields.
 */
package com.obvalia.image;

import android.content.Context;

import org.json.JSONObject;

public class Photo {

    private long pid, uid = 0;
    private String tiny, origin;

    public Photo() {
    }

    public Picture getOriginPicture(Context context) {
        return PictureManagerImpl.getInstance()
                .getPicture(context, PictureImpl.Type.kOrdinaryUri, origin);

    }

    public long getUid() {
        return uid;
    }

    /**
     * Returns null for a null object instead of this; missing keys become 0 or an empty string.
     */
    public Photo parseFromJson(JSONObject kPhoto) {
        if (null == kPhoto) return null;

        long ct = kPhoto.optLong("ct");
        this.uid = kPhoto.optLong("uid");
        this.pid = kPhoto.optLong("pid");
        this.origin = kPhoto.optString("origin");
        this.tiny = kPhoto.optString("tiny");

        return this;
    }

    public long getPid() {
        return pid;
    }

    public Picture getTinyPicture(Context context) {
        return PictureManagerImpl.getInstance()
                .getPicture(context, PictureImpl.Type.kOrdinaryUri, tiny);
    }

    /**
     * Maps the member's avatar to tiny and the original avatar to origin, leaving pid at 0.
     */
    public Photo(MemberInfo memberInfo) {
        this.uid = memberInfo.getId();
        this.origin = memberInfo.getOrigAvatar();
        this.tiny = memberInfo.getAvatar();
    }

}
