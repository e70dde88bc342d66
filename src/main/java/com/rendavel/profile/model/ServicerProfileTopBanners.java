/*
 * Queries the top banners for one user, optionally capped by a limit. Each raw item is reshaped
 * into the fields Banner.parse2 reads. Update notification is held back until no further pages
 * remain.
 */
package com.rendavel.profile.model;

import androidx.annotation.Nullable;

import com.obvalia.baselogic.banner.Banner;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicerProfileTopBanners extends QueryList<Banner> {

    private final long uid;
    private int mLimit;

    public ServicerProfileTopBanners(long uid) {
        this.uid = uid;
    }

    @Nullable
    @Override
    protected Banner parseItem(JSONObject dst) {
        if (dst == null) {
            return null;
        }
        final String coverUrl = dst.optString("cover");
        String routePath = dst.optString("route", "");
        try {
            // Routes under the video-play path are marked as video, and every banner gets its
            // cover URL copied into img before parsing; a failed put drops the item.
            if (routePath.startsWith("/media/video/play")) {
                dst.put("isvideo", true);
            }
            dst.put("img", coverUrl);
        } catch (JSONException e) {
            return null;
        }

        return new Banner().parse2(dst);
    }

    @Override
    protected void fillQueryBody(JSONObject request) throws JSONException {
        super.fillQueryBody(request);
        request.put("uid", uid);
        if (mLimit > 0) {
            request.put("limit", mLimit);
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/live/loadtopinfo";
    }

    @Override
    public void notifyListUpdate() {
        // While more pages remain, the next page is requested instead of notifying, so observers
        // are told only once hasMore is false.
        if (hasMore()) {
            queryMore();
        } else {
            super.notifyListUpdate();
        }
    }

    public void setLimit(int limit) {
        mLimit = limit;
    }
}
