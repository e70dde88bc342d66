/*
 * Sends classroom HTTP requests for feedback, issue reports, operation logs, lesson level changes,
 * hold tips and together info, and hands results back through Kotlin function callbacks, toasts or
 * a report callback. Construction starts fetching problem types into a list that the response
 * fills asynchronously, so getProblemTypes may return an empty or partial list until then. release
 * clears and nulls that list, and both getProblemTypes and a late response recreate it. The two
 * static methods need no instance.
 */
package com.rendavel.classroom.presenter;

import android.text.TextUtils;

import com.rendavel.classroom.R;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.helper.ClassServerHelper;
import com.rendavel.classroom.listener.OnReportCompleteCallback;
import com.rendavel.classroom.model.ProblemType;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.toast.ToastCompat;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassroomPresenter {
    private ArrayList problemTypes;

    public ClassroomPresenter() {
        problemTypes = new ArrayList();
        init();
    }

    public static void confirmAbsentRecording(Long lessonId) {
        new HttpTaskBuilder("/teacherapi/feedback/applyabsentrecording/confirm")
                .putParam("lessonid", lessonId)
                .build();
    }

    /**
     * Reads the questions array from the ext object of the response data and passes the formatted
     * text to the callback; nothing is invoked on failure, with a null callback or without ext,
     * while a missing questions array yields an empty string.
     */
    private void handleHoldTipResult(Function1 function, HttpTask httpTask) {
        if (httpTask.result.success) {
            JSONObject entObject = httpTask.result.data.optJSONObject("ext");

            if (function != null && entObject != null) {
                JSONArray jsonArray = entObject.optJSONArray("questions");
                function.invoke(formatQuestions(jsonArray));
            }
        }
    }

    /**
     * Entries are appended, not replaced, so each call to init adds the items again; array entries
     * that are not JSON objects are skipped.
     */
    private void requestProblemTypes() {
        ClassServerHelper.createAndStart("/teacherapi/feedback/report/issue/rtype", new JSONObject(), new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
                if (httpTask.result.success) {
                    JSONObject entObject = httpTask.result.data.optJSONObject("ent");
                    if (entObject != null) {
                        JSONArray itemsArray = entObject.optJSONArray("items");
                        if (itemsArray != null) {
                            for (int i = 0; i < itemsArray.length(); i++) {
                                JSONObject tempObject = itemsArray.optJSONObject(i);
                                if (tempObject != null) {
                                    // Recreates the list when release nulled it before the
                                    // response arrived.
                                    if (problemTypes == null) {
                                        problemTypes = new ArrayList();
                                    }
                                    problemTypes.add(new ProblemType(tempObject.optString("key"),
                                            tempObject.optString("value")));
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The response of this operation log request is ignored.
     */
    public static void logOperation(final long uid, final long lessonId, final long roomId,
                                    String role, int optypeid, String content) {
        JSONObject object = new JSONObject();
        try {
            // kid is sent only when the shared NewClassRoomHelper.kid is positive, and content
            // only when it is neither null nor empty.
            if (NewClassRoomHelper.kid > 0) {
                object.put("kid", NewClassRoomHelper.kid);
            }
            object.put("uid", uid);
            object.put("lessonid", lessonId);
            object.put("roomid", roomId);
            object.put("role", role);
            object.put("optypeid", optypeid);
            if (!TextUtils.isEmpty(content)) {
                object.put("content", content);
            }
        } catch (Throwable ignored) {

        }
        // The request goes out even if building the body threw, carrying whatever fields were put
        // before the failure.
        ClassServerHelper.createAndStart("/rtc/rtcoplog/rtcoperationlog", object, httpTask -> {

        });
    }

    /**
     * Builds numbered lines of the form index.qname:answer, each ending in a newline; for
     * [{qname:"A",answer:"x"}] the result is "1.A:x\n". A null array gives an empty string, and an
     * entry that is not an object is skipped but keeps its position, leaving a gap in the
     * numbering.
     */
    public String formatQuestions(JSONArray jsonArray) {
        if (jsonArray == null) {
            return "";
        }
        StringBuilder replyBuilder = new StringBuilder();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                String answer = jsonArray.getJSONObject(i).optString("answer", "");
                // The extra break comes before the number, setting an answer longer than 100
                // characters apart from the entry above it.
                if (answer.length() > 100) {
                    replyBuilder.append("\n");
                }

                replyBuilder.append(i + 1);
                replyBuilder.append(".");
                replyBuilder.append(jsonArray.getJSONObject(i).optString("qname", ""));
                replyBuilder.append(":");
                replyBuilder.append(answer);
                replyBuilder.append("\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return replyBuilder.toString();
    }

    public void submitFeedback(final long stuid, final long roomId, final long lessonId,
                               long teaid, String problemType, String problemDetail) {
        JSONObject object = new JSONObject();
        try {
            object.put("lessonid", lessonId);
            object.put("stuid", stuid);
            object.put("teaid", teaid);
            object.put("roomid", roomId);
            object.put("problem", problemType);

            // On success a toast appears only if the response has an ent object, but operation 53
            // is logged with the student id and role 学生 whenever the request succeeds; on failure
            // the server error message is toasted.
            ClassServerHelper.createAndStart("/teacherapi/feedback/up", object, new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask httpTask) {
                    if (httpTask.result.success) {
                        JSONObject entObject = httpTask.result.data.optJSONObject("ent");
                        if (entObject != null) {
                            RendavelToastUtils.instance.showLongRes(R.string.L0);
                        }
                        logOperation(stuid, lessonId, roomId, "学生",
                                53, problemType);
                    } else {
                        RendavelToastUtils.instance.showLongToast(httpTask.result.getErrorMessage());
                    }
                }
            });
        } catch (JSONException e) {
        }
    }

    /**
     * Never returns null: an empty list is recreated after release.
     */
    public ArrayList<ProblemType> getProblemTypes() {
        if (problemTypes == null) {
            problemTypes = new ArrayList();
        }
        return problemTypes;
    }

    /**
     * On success the callback gets the owner id plus cn, isfollow and uid from the ent object; a
     * failed request toasts the error message instead.
     */
    public void queryTogetherInfo(long ownerId, long lessonId, Function4<Long, Integer, Boolean, Long, ?> function) {
        JSONObject object = new JSONObject();
        try {
            object.put("owner", ownerId);
            object.put("lessonid", lessonId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ClassServerHelper.createAndStart("/ugc/curriculum/section/together/info", object, httpTask -> {
            if (httpTask.result.success) {
                JSONObject entObject = httpTask.result.data.optJSONObject("ent");
                if (function != null) {
                    function.invoke(ownerId, entObject.optInt("cn"), entObject.optBoolean("isfollow"),
                            entObject.optLong("uid"));
                }
            } else {
                ToastCompat.makeText(ContextUtil.getAppContext(), httpTask.result.getErrorMessage(), 0).show();
            }
        });
    }

    /**
     * Only the lesson id is sent; all result handling is left to handleHoldTipResult.
     */
    public void queryHoldTip(long lessonId, Function1<String, ?> function) {
        JSONObject tempObject = new JSONObject();
        try {
            tempObject.put("lessonid", lessonId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ClassServerHelper.createAndStart("/ugc/curriculum/classroom/hold/tip/get", tempObject, task -> {
            handleHoldTipResult(function, task);
        });
    }

    /**
     * The section id is sent under the key id while secid keeps its own key, and the url goes in
     * only when non-empty. The optional callback gets onComplete on success or onError with the
     * server message.
     */
    public void reportIssue(long lessonId, long secid, long sectionId, long teaid, String remark, String rtype,
                            String url, OnReportCompleteCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("lessonid", lessonId);
            object.put("secid", secid);
            object.put("teaid", teaid);
            object.put("id", sectionId);
            object.put("remark", remark);
            object.put("rtype", rtype);
            if (!TextUtils.isEmpty(url)) {
                object.put("url", url);
            }
            ClassServerHelper.createAndStart("/teacherapi/feedback/report/issue", object, httpTask -> {
                if (httpTask.result.success) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(httpTask.result.getErrorMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The constructor calls this; each further call fetches and appends the problem types again.
     */
    public void init() {
        requestProblemTypes();
    }

    /**
     * After this, problemTypes stays null until getProblemTypes or a late problem-type response
     * recreates it.
     */
    public void release() {
        problemTypes.clear();
        problemTypes = null;
    }

    /**
     * Sends the new level for the given student and lesson; the callback runs only on success, and
     * otherwise the error message is toasted.
     */
    public void changeLessonLevel(long kid, long lessonId, int level,
                                  Function0 function) {
        JSONObject object = new JSONObject();
        try {
            object.put("level", level);
            object.put("stuid", kid);
            object.put("lessonid", lessonId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ClassServerHelper.createAndStart("/ugc/curriculum/classroom/lesson/chg", object, httpTask -> {
            if (httpTask.result.success) {
                if (function != null) {
                    function.invoke();
                }
            } else {
                RendavelToastUtils.instance.showLongToast(httpTask.result.getErrorMessage());
            }
        });
    }
}
