/*
 * Static helpers that post JSON requests for a teacher's education, work experience, honour badges
 * and certifications, and send each response to a matching private handler that calls the caller
 * back. Each query builds a small JSON body keyed by a teacher or user id and gives it to
 * HttpTaskBuilder with the value from HttpTaskBuilder.f(context). It registers a lambda that
 * passes the finished HttpTask on to the handler. Education and experience callbacks receive two
 * strings, which are empty when nothing usable came back. Badge and certification callbacks get
 * either a list or an error message.
 */
package com.rendavel.profile.operation;

import android.content.Context;

import androidx.annotation.NonNull;

import com.rendavel.profile.model.TeacherCertificationStatus;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountOperation {

    public static void queryTeacherEducation(Context context, long teacherId, @NonNull AccountOperation.OnCheckTeacherEducation onCheckTeacher) {
        JSONObject ent = new JSONObject();
        // A JSON failure only prints a stack trace; the request is still sent with whatever was
        // put.
        try {
            ent.put("owner", teacherId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/base/account/edu/list")
                .b(ent)
                .m(HttpTaskBuilder.f(context))
                .n(task -> handleEducationResult(onCheckTeacher, task))
                .d();
    }

    public static void queryTeacherExperience(Context context, long teacherId, @NonNull AccountOperation.OnCheckTeacherExperience onCheckTeacher) {
        JSONObject ent = new JSONObject();
        try {
            ent.put("owner", teacherId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/base/account/workexperience/list")
                .b(ent)
                .m(HttpTaskBuilder.f(context))
                .n(task -> handleExperienceResult(onCheckTeacher, task))
                .d();
    }

    public static void queryHonourCertificates(Context context, long teacherId, OnGetCertification onGetCertification) {
        JSONObject ent = new JSONObject();
        try {
            // The honour list is keyed by teaid, not by owner as in the education and experience
            // queries.
            ent.put("teaid", teacherId);
        } catch (JSONException e) {}
        new HttpTaskBuilder("/teacherapi/honour/certificate/list")
                .b(ent)
                .m(HttpTaskBuilder.f(context))
                .n(task -> handleHonourResult(onGetCertification, task))
                .d();
    }

    public static void queryCertificationByStatus(Context context, long userId, TeacherCertificationStatus status,
                                                  OnGetCertification onGetCertification) {
        JSONObject ent = new JSONObject();
        try {
            ent.put("uid", userId);
            ent.put("status", status.getValue());
            // Offset is fixed at 0 on every call.
            ent.put("offset", 0);
        } catch (JSONException e) {
        }
        new HttpTaskBuilder("/teacherapi/teacherapply/certification/getbystatus")
                .b(ent)
                .m(HttpTaskBuilder.f(context))
                .n(task -> handleCertificationResult(onGetCertification, task))
                .d();
    }

    private static void handleEducationResult(AccountOperation.OnCheckTeacherEducation onCheckTeacher, HttpTask httpTask) {
        HttpEngine.Result result = httpTask.b;
        // Three cases lead to the same empty pair: result.a is false, there is no ent object, or
        // the items array is missing or empty.
        if (result.a) {
            JSONObject ent = result.d.optJSONObject("ent");
            if (null != ent) {
                JSONArray array = ent.optJSONArray("items");
                if (null == array || array.length() == 0) {
                    onCheckTeacher.onEducation("", "");
                } else {
                    // Only the first item is used; for example, items [{school:A,
                    // major:B},{school:C}] yields onEducation("A", "B"). optString returns an
                    // empty string for a missing key.
                    JSONObject education = array.optJSONObject(0);
                    onCheckTeacher.onEducation(education.optString("school"), education.optString("major"));
                }
            } else {
                onCheckTeacher.onEducation("", "");
            }
        } else {
            onCheckTeacher.onEducation("", "");
        }
    }

    private static void handleExperienceResult(AccountOperation.OnCheckTeacherExperience onCheckTeacher, HttpTask httpTask) {
        HttpEngine.Result result = httpTask.b;
        if (result.a) {
            JSONObject ent = result.d.optJSONObject("ent");
            if (null != ent) {
                JSONArray array = ent.optJSONArray("items");
                if (null == array || array.length() == 0) {
                    onCheckTeacher.onExperience("", "");
                } else {
                    // As with education, only the first entry counts; a missing company or title
                    // becomes an empty string.
                    JSONObject experience = array.optJSONObject(0);
                    onCheckTeacher.onExperience(experience.optString("company"), experience.optString("title"));
                }
            } else {
                onCheckTeacher.onExperience("", "");
            }
        } else {
            onCheckTeacher.onExperience("", "");
        }
    }

    private static void handleHonourResult(OnGetCertification onGetCertification, HttpTask httpTask) {
        HttpEngine.Result result = httpTask.b;
        if (result.a) {
            // Created before parsing, so a success with no ent or no badgeinfos still reports an
            // empty list, not null.
            ArrayList<Object> list = new ArrayList<>();
            JSONObject ent = httpTask.b.d.optJSONObject("ent");
            if (null != ent) {
                JSONArray array = ent.optJSONArray("badgeinfos");
                if (null != array) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        // Elements that are not objects are skipped, so the list can be shorter
                        // than the array.
                        if (object != null) {
                            list.add(new Badge().h(object));
                        }
                    }
                }
            }

            // The listener is optional here, unlike the education and experience callbacks, which
            // are called without a null check.
            if (null != onGetCertification) {
                onGetCertification.onSuccess(list);
            }
        } else {
            if (null != onGetCertification) {
                // On failure, result.d() is passed as the error text.
                onGetCertification.onError(result.d());
            }
        }
    }

    private static void handleCertificationResult(OnGetCertification onGetCertification, HttpTask httpTask) {
        HttpEngine.Result result = httpTask.b;
        if (result.a) {
            // Same shape as the honour handler, but it reads items and turns each object into a
            // TeacherCertification.
            ArrayList<TeacherCertification> list = new ArrayList<>();
            JSONObject ent = httpTask.b.d.optJSONObject("ent");
            if (null != ent) {
                JSONArray array = ent.optJSONArray("items");
                if (null != array) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        if (object != null) {
                            list.add(TeacherCertification.fromJson(object));
                        }
                    }
                }
            }

            if (null != onGetCertification) {
                onGetCertification.onSuccess(list);
            }
        } else {
            if (null != onGetCertification) {
                onGetCertification.onError(result.d());
            }
        }
    }

    public interface OnCheckTeacherEducation {

        /**
         * Called once per response; both arguments are empty strings when the lookup failed or
         * found nothing.
         */
        void onEducation(String school, String major);

    }

    public interface OnCheckTeacherExperience {

        void onExperience(String company, String title);

    }

    public interface OnGetMyCurriculumContract {
    }

    /**
     * The handlers use this type raw, so one listener type can receive either Badge or
     * TeacherCertification lists; the element type depends on which query was called.
     */
    public interface OnGetCertification<T> {
        void onSuccess(@NonNull ArrayList<T> certificates);
        void onError(String error);
    }

}
