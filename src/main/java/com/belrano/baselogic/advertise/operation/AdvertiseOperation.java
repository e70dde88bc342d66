/*
 * Fetches two kinds of advertising lists over HTTP and turns them into model objects for
 * callbacks. Each request method builds its JSON parameters, sends them through HttpTaskBuilder
 * tied to a LifecycleOwner, and hands the finished HttpTask to a private handler. The first
 * handler reports either success or failure to OnGetAdvertiseList. The second reports to
 * OnGetOfficialAdvertise only on success, with either a single bootcamp JSON object or a list of
 * Banner objects, never both.
 */
package com.belrano.baselogic.advertise.operation;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.obvalia.baselogic.advertise.model.Advertise;
import com.obvalia.baselogic.banner.Banner;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.LogEx;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseOperation {
    public interface OnGetAdvertiseList {
        void onSuccess(@NonNull ArrayList<Advertise> list);

        void onFailure(String reason);
    }

    /**
     * positionType is sent as ptype. A JSONException from put is only printed, so the request
     * still goes out. The listener may be null.
     */
    public static void requestAdvertiseList(LifecycleOwner owner, int positionType, final OnGetAdvertiseList listener) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("ptype", positionType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/specialoffer/home/advert/list").putParams(jo).setLifecycleOwner(owner).setListener((httpTask) -> {
            handleAdvertiseResponse(listener, httpTask);
        }).build();
    }

    /**
     * On success, walks data.ent.items and parses each JSON object entry into an Advertise,
     * skipping entries that are not objects. A missing ent or items yields an empty list rather
     * than a failure. On failure the error message is passed on. The listener is checked for null
     * before either call.
     */
    private static void handleAdvertiseResponse(OnGetAdvertiseList listener, HttpTask httpTask) {
        HttpEngine.Result result = httpTask.result;
        if (result.success) {
            ArrayList<Advertise> list = new ArrayList<>();
            JSONObject ent = httpTask.result.data.optJSONObject("ent");
            if (ent != null && ent.has("items")) {
                JSONArray items = ent.optJSONArray("items");
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject object = items.optJSONObject(i);
                    if (object != null) {
                        list.add(new Advertise().parse(object));
                    }
                }
            }

            if (listener != null) {
                listener.onSuccess(list);
            }
        } else {
            if (listener != null) {
                listener.onFailure(result.getErrorMessage());
            }
        }
    }

    public interface OnGetOfficialAdvertise {
        void onResult(@Nullable JSONObject bootcampJson, @Nullable ArrayList<Banner> list);
    }

    /**
     * These are the adverttype values the official-advert handler recognises; entries with any
     * other value are ignored.
     */
    enum AdvertType {
        BANNER(0),
        BOOTCAMP(100);

        private final int value;

        AdvertType(int i) {
            this.value = i;
        }
    }


    /**
     * The only parameter sent is version, fixed at 2.
     */
    public static void requestOfficialAdvertise(LifecycleOwner owner, final OnGetOfficialAdvertise listener) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("version", 2);
        } catch (JSONException e) {
            LogEx.e("Advertise:e=" + e.getMessage());
        }

        new HttpTaskBuilder("/teacherapi/teacherapply/official/teacher/apply/advert/list").putParams(jo).setLifecycleOwner(owner)
                .setListener((httpTask) -> {
                    handleOfficialAdvertiseResponse(listener, httpTask);
                }).build();
    }

    /**
     * Scans data.ent in order. The first entry whose adverttype is the bootcamp value is sent
     * alone and ends the scan, so any banners gathered before it are dropped. An entry that throws
     * JSONException, for example one lacking adverttype, url or route, is skipped. Nothing is
     * reported on failure, when data or ent is missing, or when no bootcamp is found and no banner
     * has a non-empty url.
     */
    private static void handleOfficialAdvertiseResponse(OnGetOfficialAdvertise listener, HttpTask httpTask) {
        HttpEngine.Result result = httpTask.result;
        if (result.success) {
            JSONObject data = result.data;
            if (data != null) {
                JSONArray adverts = data.optJSONArray("ent");

                if (adverts != null) {
                    ArrayList<Banner> list = new ArrayList<>();
                    boolean isFindBootcamp = false;
                    for (int i = 0; i < adverts.length(); i++) {
                        try {
                            if (adverts.getJSONObject(i).getInt("adverttype") == AdvertType.BANNER.value) {
                                String url = adverts.getJSONObject(i).getString("url");
                                if (!TextUtils.isEmpty(url)) {
                                    // The entry's url becomes the banner's image, paired with its
                                    // route.
                                    list.add(new Banner(url, adverts.getJSONObject(i).getString("route")));
                                }
                            } else if (adverts.getJSONObject(i).getInt("adverttype") == AdvertType.BOOTCAMP.value) {
                                if (listener != null) {
                                    isFindBootcamp = true;
                                    listener.onResult(adverts.getJSONObject(i), null);
                                }
                                isFindBootcamp = true;
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (null != listener && list.size() > 0 && !isFindBootcamp) {
                        listener.onResult(null, list);
                    }
                }
            }
        }
    }


    public interface OnGetJuniorUserInfoInputRoute {

    }
}
