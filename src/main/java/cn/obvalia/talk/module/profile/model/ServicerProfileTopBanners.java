/*
 * Loads the banner list for the top of one user's profile page, reshaping each raw entry into the
 * fields Banner parses.
 */
package cn.obvalia.talk.module.profile.model;

import androidx.annotation.Nullable;

import com.belrano.baselogic.banner.Banner;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人页面顶部Banner List
 */
public class ServicerProfileTopBanners extends QueryList<Banner> {

    private long uid;
    private int limit;

    public ServicerProfileTopBanners(long uid) {
        this.uid = uid;
    }

    @Override
    public void load() {
        // While a request is in flight, a repeated load only re-notifies listeners with the
        // current list instead of starting another request.
        if (isBusy()) {
            notifyListUpdate();
            return;
        }
        super.load();
    }

    @Override
    protected void buildRequestParams(JSONObject json) throws JSONException {
        super.buildRequestParams(json);
        json.put("uid", uid);
        if (limit > 0) json.put("limit", limit);
    }

    @Nullable
    @Override
    protected Banner parseItem(JSONObject jsonObject) {
        if (jsonObject == null) return null;

        // Copies "cover" into "img" and flags entries whose route starts with the video play path,
        // changing the input before Banner parses it; a JSONException drops the entry by returning
        // null.
        String cover = jsonObject.optString("cover");
        String route = jsonObject.optString("route", "");
        try {
            if (route.startsWith("/media/video/play")) {
                jsonObject.put("isvideo", true);
            }
            jsonObject.put("img", cover);
        } catch (JSONException e) {
            return null;
        }
        return new Banner().parseFromJson(jsonObject);

    }

    @Override
    protected String getApiPath() {
        return "/ugc/live/loadtopinfo";
    }

}
