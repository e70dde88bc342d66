/*
 * Requests the banner list for a ccid/csid pair and hands parsed Banner objects to an OnGetBanner
 * listener. requestBanners builds the parameters and sends them bound to a LifecycleOwner;
 * handleBannerResponse turns the finished task into a success or failure callback.
 */
package com.belrano.baselogic.banner;

import androidx.lifecycle.LifecycleOwner;

import com.belrano.baselogic.base.BaseApp;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerOperation {
    public interface OnGetBanner {
        void onSuccess(ArrayList<Banner> list);
        void onFailure(String reason);
    }
    public static void requestBanners(LifecycleOwner owner, long ccid, long csid, final OnGetBanner listener) {
        JSONObject jo = new JSONObject();
        try {
            // btype is 12 when BaseApp reports a mini program, otherwise 0 for the main app and 1
            // in every other case.
            jo.put("btype", BaseApp.isMiniProgram() ? 12 : (BaseApp.isMainApp() ? 0 : 1));
            jo.put("ccid", ccid);
            jo.put("csid", csid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/specialoffer/banneractivity").setParams(jo).bindLifecycleOwner(owner).setListener((httpTask) -> {
            handleBannerResponse(listener, httpTask);
        }).execute();
    }

    private static void handleBannerResponse(OnGetBanner listener, HttpTask httpTask) {
        HttpEngine.Result result = httpTask.result;
        if(result.success) {
            ArrayList<Banner> list = new ArrayList<>();
            // Every element of list gives one Banner. A non-object element makes optJSONObject
            // return null, and parseFromJson(null) returns an empty Banner, so the result always
            // has the array's length. A missing list yields an empty result.
            JSONArray array = httpTask.result.data.optJSONArray("list");

            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    list.add(new Banner().parseFromJson(array.optJSONObject(i)));
                }
            }

            if (listener != null) {
                listener.onSuccess(list);
            }
        } else {
            if (listener != null) {
                listener.onFailure(result.errMsg());
            }
        }
    }
}
