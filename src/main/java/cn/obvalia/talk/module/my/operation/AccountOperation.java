/*
 * Static helpers that fetch account data for the servicer's profile screens: education, work
 * experience, the curriculum contract route, honour certificates and certifications filtered by
 * status. Each request method builds a small JSON parameter object, sends it through
 * HttpTaskBuilder with an owner derived from the context, and hands the finished task to a private
 * handler. The handler unwraps the "ent" object and reports to the caller's listener interface
 * declared at the bottom. No state is shared between calls.
 */
package cn.obvalia.talk.module.my.operation;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.obvalia.talk.module.my.model.TeacherCertification;
import cn.obvalia.talk.module.my.model.TeacherCertificationStatus;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountOperation {

    /**
     * Sends the servicer id under the "owner" key. Only the first education entry reaches the
     * callback; see handleEducationResponse.
     */
    public static void requestEducationList(Context context, long servicerId, @NonNull final OnCheckTeacherEducation onCheckTeacherEducation) {
        JSONObject object = new JSONObject();
        try {
            object.put("owner", servicerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpTaskBuilder builder = new HttpTaskBuilder("/base/account/edu/list");
        builder.setParams(object)
                .setOwner(HttpTaskBuilder.ownerOf(context))
                .setListener((task) -> {
                    handleEducationResponse(onCheckTeacherEducation, task);
                }).execute();
    }

    /**
     * Same request shape as requestEducationList, but against the work experience list. The result
     * reaches the caller as a company and a title.
     */
    public static void requestWorkExperienceList(Context context, long servicerId, @NonNull final OnCheckTeacherExperience onCheckTeacherExperience) {

        JSONObject object = new JSONObject();
        try {
            object.put("owner", servicerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpTaskBuilder builder = new HttpTaskBuilder("/base/account/workexperience/list");
        builder.setParams(object)
                .setOwner(HttpTaskBuilder.ownerOf(context))
                .setListener((task) -> {
                    handleExperienceResponse(onCheckTeacherExperience, task);
                }).execute();

    }

    /**
     * Sends an empty parameter object. The caller receives only the "route" string, and may pass a
     * null listener.
     */
    public static void requestCurriculumContract(Context context, final OnGetMyCurriculumContract onGetMyCurriculumContract) {
        new HttpTaskBuilder("/ugc/curriculum/contract/list/router/get").setParams(new JSONObject()).setOwner(HttpTaskBuilder.ownerOf(context)).setListener((task) -> {
            handleCurriculumContractResponse(onGetMyCurriculumContract, task);
        }).execute();
    }


    /**
     * Uses the "teaid" key, unlike the "owner" key of the profile requests. The response entries
     * are turned into Badge objects.
     */
    public static void requestCertificates(Context context, long teaId, OnGetCertification onGetMyCertificates) {
        JSONObject object = new JSONObject();
        try {
            object.put("teaid", teaId);
        } catch (JSONException exception) {

        }
        HttpTaskBuilder builder = new HttpTaskBuilder("/teacherapi/honour/certificate/list");
        builder.setParams(object).setOwner(HttpTaskBuilder.ownerOf(context))
                .setListener((task) -> {
                            handleCertificatesResponse(onGetMyCertificates, task);
                        }
                )
                .execute();
    }

    /**
     * Always sends offset 0. The status goes out as its integer code; for example, SUCCESS is sent
     * as 50.
     */
    public static void requestCertificationsByStatus(Context context, long teaId, TeacherCertificationStatus status, OnGetCertification onGetCertification) {
        JSONObject object = new JSONObject();
        try {
            object.put("uid", teaId);
            object.put("status", status.getValue());
            object.put("offset", 0);
        } catch (JSONException exception) {

        }
        HttpTaskBuilder builder = new HttpTaskBuilder("/teacherapi/teacherapply/certification/getbystatus");
        builder.setParams(object).setOwner(HttpTaskBuilder.ownerOf(context))
                .setListener((task) -> {
                            handleCertificationsResponse(onGetCertification, task);
                        }
                )
                .execute();
    }

    //=============================================================================================
    // private
    // ============================================================================================

    private static void handleEducationResponse(OnCheckTeacherEducation onCheckTeacherEducation, HttpTask task) {
        // Calls back with ("", "") when the request fails, when ent is missing, or when items is
        // missing or empty. Otherwise only the first item's school and major are passed on, and
        // each is an empty string if its key is absent.
        if (task.result.success) {
            JSONObject jsonObject = task.result.data.optJSONObject("ent");
            if (jsonObject != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("items");
                if (jsonArray == null || jsonArray.length() == 0) {
                    onCheckTeacherEducation.onEducationReceived("", "");
                } else {
                    JSONObject educationJSONObject = jsonArray.optJSONObject(0);
                    String school = educationJSONObject.optString("school");
                    String major = educationJSONObject.optString("major");
                    onCheckTeacherEducation.onEducationReceived(school, major);

                }
                // This return keeps the fallback call below from firing a second time after a
                // callback above.
                return;
            }
        }
        onCheckTeacherEducation.onEducationReceived("", "");
    }

    private static void handleExperienceResponse(OnCheckTeacherExperience onCheckTeacherExperience, HttpTask task) {
        // Mirrors handleEducationResponse, reading company and title from the first item. Empty
        // strings stand for no data.
        if (task.result.success) {
            JSONObject jsonObject = task.result.data.optJSONObject("ent");
            if (jsonObject != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("items");
                if (jsonArray == null || jsonArray.length() == 0) {
                    onCheckTeacherExperience.onExperienceReceived("", "");
                } else {
                    JSONObject experienceJSONObject = jsonArray.optJSONObject(0);
                    String company = experienceJSONObject.optString("company");
                    String title = experienceJSONObject.optString("title");
                    onCheckTeacherExperience.onExperienceReceived(company, title);
                }
                // This return prevents the trailing fallback callback from also running.
                return;
            }
        }
        onCheckTeacherExperience.onExperienceReceived("", "");
    }

    private static void handleCurriculumContractResponse(OnGetMyCurriculumContract onGetMyCurriculumContract, HttpTask task) {
        // Nothing is called back when the request fails, so a caller waiting on onRouteReceived
        // gets no signal in that case.
        if (task.result.success) {
            JSONObject jsonObject = task.result.data.optJSONObject("ent");
            if (onGetMyCurriculumContract != null) {
                // If ent is absent the route is reported as empty; the route is also empty when the
                // key is missing.
                onGetMyCurriculumContract.onRouteReceived(jsonObject != null ? jsonObject.optString("route") : "");
            }
        }
    }

    private static void handleCertificatesResponse(OnGetCertification onGetMyCertificates, HttpTask task) {
        // A successful response always ends in onSuccess, with an empty list when ent or
        // badgeinfos is absent. Entries that are not JSON objects are skipped, so a three-entry
        // array holding one number yields two badges.
        if (task.result.success) {
            ArrayList<Badge> badgeArrayList = new ArrayList<>();
            JSONObject data = task.result.data.optJSONObject("ent");
            if (data != null) {
                JSONArray jsonArray = data.optJSONArray("badgeinfos");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            badgeArrayList.add(new Badge().parse(jsonObject));
                        }
                    }
                }
            }
            if (onGetMyCertificates != null) {
                onGetMyCertificates.onSuccess(badgeArrayList);
            }

        } else if (onGetMyCertificates != null) {
            // A failure goes only to onError with the task's error message. A null listener is
            // ignored on both paths.
            onGetMyCertificates.onError(task.result.errorMessage());
        }
    }

    private static void handleCertificationsResponse(OnGetCertification<TeacherCertification> onGetMyCertificates, HttpTask task) {
        // Same shape as handleCertificatesResponse, but it reads "items" and builds
        // TeacherCertification objects through fromJson.
        if (task.result.success) {
            ArrayList<TeacherCertification> teacherCertifications = new ArrayList<>();
            JSONObject data = task.result.data.optJSONObject("ent");
            if (data != null) {
                JSONArray jsonArray = data.optJSONArray("items");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            teacherCertifications.add(TeacherCertification.fromJson(jsonObject));
                        }
                    }
                }
            }
            if (onGetMyCertificates != null) {
                onGetMyCertificates.onSuccess(teacherCertifications);
            }

        } else if (onGetMyCertificates != null) {
            onGetMyCertificates.onError(task.result.errorMessage());
        }
    }

    /**
     * Receives the first education entry; both values are empty strings when none is available.
     */
    public interface OnCheckTeacherEducation {
        void onEducationReceived(String school, String major);
    }

    /**
     * Receives the first work experience entry; both values are empty strings when none is
     * available.
     */
    public interface OnCheckTeacherExperience {
        void onExperienceReceived(String company, String title);
    }

    public interface OnGetMyCurriculumContract {
        void onRouteReceived(String route);
    }

    /**
     * Result callback shared by the badge list and the certification list requests. On success it
     * receives a non-null list that may be empty.
     */
    public interface OnGetCertification<T> {
        void onSuccess(@NonNull ArrayList<T> certificates);

        void onError(String errorMsg);
    }
}
