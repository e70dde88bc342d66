/*
 * Loads a user's label lists from one response and sends single-label add or delete requests,
 * reporting each outcome to a caller's callback. getUserLabels turns two arrays of the response's
 * "ent" object into UserLabel lists through parseLabels. Adding and deleting both go through
 * changeLabel, which sends {"label": key} to the given path. changeLabel calls onSuccess, or
 * onError with the result's error message. addUserLabel wraps its OnAddUserLabel in an
 * OnDeleteUserLabel so that one request routine serves both operations.
 */
package com.obvalia.junior.settings.operation;

import androidx.lifecycle.LifecycleOwner;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.profile.filter.UserLabel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's own tags: the list and the recommended tags ("/label/get", whose "ulabels" and
 * "reclabels" the older tags page reads), and adding or removing one tag by its label key.
 */
public class TagsOperation {

    /**
     * A failed response triggers no callback. A successful one with no "ent" still delivers three
     * empty lists, because parseLabels accepts null.
     */
    public static void getUserLabels(LifecycleOwner lifecycleOwner, OnGetUserLabels listener) {
        HttpTaskBuilder taskBuilder = new HttpTaskBuilder("/label/get");
        taskBuilder.putParams(new JSONObject());
        taskBuilder.setLifecycleOwner(lifecycleOwner);
        taskBuilder.setListener(httpTask -> {
            if (httpTask.result.success) {
                JSONObject ent = httpTask.result.data.optJSONObject("ent");
                // The response names no school list, so that one stays empty.
                listener.onLabelsLoaded(parseLabels(ent, "ulabels"), new ArrayList<>(),
                        parseLabels(ent, "reclabels"));
            }
        });
        taskBuilder.build();
    }

    public static void addUserLabel(LifecycleOwner lifecycleOwner, UserLabel label,
                                    OnAddUserLabel listener) {
        // The anonymous adapter forwards both callbacks unchanged, because changeLabel only takes
        // the OnDeleteUserLabel type.
        changeLabel(lifecycleOwner, "/label/add", label, new OnDeleteUserLabel() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }
        });
    }

    public static void deleteUserLabel(LifecycleOwner lifecycleOwner, UserLabel label,
                                       OnDeleteUserLabel listener) {
        changeLabel(lifecycleOwner, "/label/delete", label, listener);
    }

    private static void changeLabel(LifecycleOwner lifecycleOwner, String path, UserLabel label,
                                    OnDeleteUserLabel listener) {
        JSONObject params = new JSONObject();
        // Any exception while building the body is swallowed, so the request is still sent, with
        // an empty object in that case.
        try {
            params.put("label", label.getLabel());
        } catch (Exception ignored) {
        }
        HttpTaskBuilder taskBuilder = new HttpTaskBuilder(path);
        taskBuilder.putParams(params);
        taskBuilder.setLifecycleOwner(lifecycleOwner);
        // Exactly one of onSuccess or onError runs for each delivered response, chosen by
        // result.success.
        taskBuilder.setListener((HttpTask httpTask) -> {
            if (httpTask.result.success) {
                listener.onSuccess();
            } else {
                listener.onError(httpTask.result.getErrorMessage());
            }
        });
        taskBuilder.build();
    }

    /**
     * Always returns a new list, never null. A null ent or a missing key gives an empty list, and
     * non-object elements are skipped, so [{..}, "x", {..}] yields two labels.
     */
    private static ArrayList<UserLabel> parseLabels(JSONObject ent, String key) {
        ArrayList<UserLabel> labels = new ArrayList<>();
        JSONArray array = ent == null ? null : ent.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    labels.add(new UserLabel().parse(item));
                }
            }
        }
        return labels;
    }

    public interface OnGetUserLabels {
        void onLabelsLoaded(ArrayList<UserLabel> customerLabels, ArrayList<UserLabel> schoolLabels,
                            ArrayList<UserLabel> recommendedLabels);
    }

    public interface OnAddUserLabel {
        void onSuccess();

        void onError(String message);
    }

    public interface OnDeleteUserLabel {
        void onSuccess();

        void onError(String message);
    }

    public interface OnSetFirstLabel {

    }

    public interface OnGetFirstLabel {

    }
}
