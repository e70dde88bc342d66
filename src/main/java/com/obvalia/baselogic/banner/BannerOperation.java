/*
 * Requests the banner list from the "/specialoffer/banneractivity" endpoint and turns each entry
 * of the response's "list" array into a Banner through parse2. The result goes back through
 * OnGetBanner, as a list on success or the error message on failure. The request is built by
 * HttpTaskBuilder, bound to the given lifecycle owner.
 */
package com.obvalia.baselogic.banner;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerOperation {
    public static void loadBanners(LifecycleOwner lifecycleOwner, long ccid ,long csid, @Nullable OnGetBanner listener) {
        JSONObject args = new JSONObject();
        try {
            // btype is 12 for test builds, whatever the channel. Otherwise it is 0 for the regular
            // channel and 1 for any other channel.
            args.put("btype", BaseApp.isTestBuild() ? 12: BaseApp.isRegularChannel() ? 0 : 1);
            args.put("ccid",ccid);
            args.put("csid",csid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/specialoffer/banneractivity")
                .putParams(args)
                .setLifecycleOwner(lifecycleOwner)
                .setListener(httpTask -> {
                    // A success response without a "list" array still calls onSuccess, with an
                    // empty list.
                    if (httpTask.result.success) {
                        ArrayList<Banner> bannerList = new ArrayList<>();
                        JSONArray array = httpTask.result.data.optJSONArray("list");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                Banner banner = new Banner();
                                // optJSONObject yields null for an element that is not an object.
                                // parse2 then leaves that Banner empty, but it is still added.
                                banner.parse2(array.optJSONObject(i));
                                bannerList.add(banner);
                            }
                        }

                        // With a null listener the request still runs, but neither outcome is
                        // reported.
                        if (listener != null) {
                            listener.onSuccess(bannerList);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail(httpTask.result.getErrorMessage());
                        }
                    }
                }).build();
    }

    public interface OnGetBanner {

        void onSuccess(ArrayList<Banner> banners);

        void onFail(String errorMessage);
    }
}
