/*
 * Asks the server which class the current user should enter next and reports the answer through a
 * callback. fetchStartInfo sends the account's user id as "uid", bound to the context's lifecycle.
 * parseStartInfo then turns the response into one onClassroomReady call with lesson id, course id,
 * stamp, course type and "kid". A failed request or a missing "ent" gives zeros and kSingleClass.
 * A voice course whose "absence" is explicitly false gives no callback at all.
 */
package com.rendavel.junior.operation;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.account.AccountImpl;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleNearOperation {
    public static void fetchStartInfo(@Nullable Context context, @NonNull OnGetClassroomToEnter onGetClassroomToEnter) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", AccountImpl.getImpl().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/ugc/curriculum/student/startinfo")
                .putParams(jsonObject)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> {
                    parseStartInfo(onGetClassroomToEnter, task);
                })
                .build();
    }

    private static void parseStartInfo(OnGetClassroomToEnter onGetClassroomToEnter, HttpTask task) {
        if (task.result.success) {
            JSONObject jsonObject = task.result.data.optJSONObject("ent");
            if (jsonObject != null) {
                CourseType courseType = CourseType.fromCode(jsonObject.optInt("ctype"));
                // "absence" defaults to true when missing, so only an explicit false skips the
                // callback; a voice course with no "absence" key is still reported.
                if (courseType == CourseType.kVoiceCourse && !jsonObject.optBoolean("absence", true)) {
                    return;
                }
                // Missing numeric fields arrive as 0 through optLong.
                onGetClassroomToEnter.onClassroomReady(jsonObject.optLong("lessonid"),
                        jsonObject.optLong("cid"),
                        jsonObject.optLong("stamp"),
                        courseType,
                        jsonObject.optLong("kid"));
            } else {
                // Uses the same zero values as the failure branch, so the callback cannot tell a
                // missing "ent" from a failed request.
                onGetClassroomToEnter.onClassroomReady(0, 0, 0, CourseType.kSingleClass, 0);
            }

        } else {
            onGetClassroomToEnter.onClassroomReady(0, 0, 0, CourseType.kSingleClass, 0);
        }
    }

    public interface OnGetClassroomToEnter {
        void onClassroomReady(long lessonid, long courseid, long stamp, CourseType courseType, long kid);
    }
}
