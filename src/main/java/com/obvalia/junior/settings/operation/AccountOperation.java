/*
 * Sends two requests about the current account, each with an empty JSON body, and passes the
 * decoded answer to a caller's callback. checkAccountInfo reads the "ent.incompleteAttrs" array
 * and reports, for each of five attributes, whether that attribute is missing from the array.
 * checkStudentIdentity reads "ent.status" and reports whether it is neither -1 nor 2. Each method
 * sets the path, params, LifecycleOwner and listener on an HttpTaskBuilder, then calls build()
 * last.
 */
package com.obvalia.junior.settings.operation;

import androidx.lifecycle.LifecycleOwner;

import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountOperation {

    /**
     * If the result is not successful, the listener is never called. checkStudentIdentity reports
     * false in that case instead.
     */
    public static void checkAccountInfo(LifecycleOwner lifecycleOwner, OnCheckAccountInfo listener) {
        HttpTaskBuilder taskBuilder = new HttpTaskBuilder("/base/account/incomplete/get");
        taskBuilder.putParams(new JSONObject());
        taskBuilder.setLifecycleOwner(lifecycleOwner);
        taskBuilder.setListener(httpTask -> {
            if (httpTask.result.success) {
                JSONObject entObject = httpTask.result.data.optJSONObject("ent");

                // A missing "ent", or a missing or empty array, leaves the set empty, so all five
                // flags come out true. Repeated names collapse into one entry.
                Set<String> vagueSets = new HashSet<>();
                if (entObject != null) {
                    JSONArray incompleteAttrs = entObject.optJSONArray("incompleteAttrs");

                    if (incompleteAttrs != null && incompleteAttrs.length() > 0) {
                        for (int i = 0; i < incompleteAttrs.length(); i++) {
                            String mod = incompleteAttrs.optString(i);
                            vagueSets.add(mod);
                        }
                    }
                }

                // Each flag is true when its name is absent from the set. For example,
                // ["name","gender"] gives avatar=true, name=false, enName=true, gender=false,
                // birthday=true. The lowercase "enname" feeds enName.
                listener.onAccountInfoChecked(!vagueSets.contains("avatar"),
                        !vagueSets.contains("name"), !vagueSets.contains("enname"),
                        !vagueSets.contains("gender"), !vagueSets.contains("birthday"));
            }
        });
        taskBuilder.build();
    }

    public interface OnCheckAccountInfo {
        void onAccountInfoChecked(boolean avatar, boolean name, boolean enName,
                                  boolean gender, boolean birthday);
    }

    public static void checkStudentIdentity(LifecycleOwner lifecycleOwner,
                                            OnCheckStudentIdenitity listener) {
        HttpTaskBuilder taskBuilder = new HttpTaskBuilder("/base/account/identity/status");
        taskBuilder.putParams(new JSONObject());
        taskBuilder.setLifecycleOwner(lifecycleOwner);
        taskBuilder.setListener(httpTask -> {
            if (httpTask.result.success) {
                JSONObject entObject = httpTask.result.data.optJSONObject("ent");

                if (entObject != null) {
                    // org.json's optInt returns 0 when "status" is absent or not numeric, so that
                    // case reports true. Status 1 also gives true, while 2 or -1 gives false.
                    int status = entObject.optInt("status");
                    listener.onIdentityChecked(status != -1 && status != 2);
                    return;
                }
            }
            // Reached when the request fails or "ent" is absent, so each delivered response
            // produces exactly one callback.
            listener.onIdentityChecked(false);
        });
        taskBuilder.build();
    }

    public interface OnCheckStudentIdenitity {
        void onIdentityChecked(boolean isIdentityChecked);
    }
}
