/*
 * Sends classroom requests through ClassServerHelper.a and routes each reply to a private handler
 * that calls back into ClassroomContract.View, passes task.b.d() to a toast utility, or fills the
 * report issue type list. The view and problemTypes are state shared between requests and
 * release(). Each handler that touches the view checks it for null, so replies arriving after
 * release() never reach it. A feedback reply where task.b.a is true chains a call to the static
 * sendOperationLog.
 */
package com.rendavel.onlineclass.classroom.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import cn.obvalia.talk.module.classroom.classroom.R;

import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.onlineclass.classroom.listener.OnReportCompleteCallback;
import com.rendavel.onlineclass.classroom.model.ProblemType;
import com.rendavel.onlineclass.helper.ClassServerHelper;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.toast.ToastCompat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassroomPresenter implements ClassroomContract.Presenter {

    /**
     * Nulled by release(); the handlers check it so late replies skip a released view.
     */
    private ClassroomContract.View view;
    /**
     * Appended to by the report issue type reply and handed out by getOrCreateProblemTypes; null
     * after release() until one of those recreates it.
     */
    private ArrayList<ProblemType> problemTypes = new ArrayList<>();

    public ClassroomPresenter(ClassroomContract.View view) {
        this.view = view;
    }

    /**
     * Builds one numbered line per question as index.qname:answer, with missing keys as empty
     * strings and an extra newline before any answer longer than 100 characters. Example:
     * [{qname:"Goal",answer:"Read"}] gives "1.Goal:Read\n". A null array gives "", and an element
     * that is not an object is skipped along with its number, because numbering follows the array
     * index.
     */
    public String formatQuestions(JSONArray questions) {
        if (questions == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < questions.length(); i++) {
            try {
                String answer = questions.getJSONObject(i).optString("answer", "");
                if (answer.length() > 100) {
                    builder.append("\n");
                }
                builder.append((i + 1) + ".").append(questions.getJSONObject(i).optString("qname", ""))
                        .append(":").append(answer).append("\n");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return builder.toString();
    }

    /**
     * The ClassServerHelper call sits inside the try, so a JSONException while building the body
     * means nothing is sent. When task.b.a is true the action is logged through sendOperationLog
     * with a fixed student role and operation type 53, whether or not the reply carries an ent
     * object.
     */
    public void submitFeedback(long studentId, long roomId, long lessonId, long teacherId, String problem, String sessionId) {
        JSONObject param = new JSONObject();
        try {
           param.put("lessonid", lessonId);
           param.put("stuid", studentId);
           param.put("teaid", teacherId);
           param.put("roomid", roomId);
           param.put("problem", problem);
           ClassServerHelper.a("/teacherapi/feedback/up", param, new HttpTask.Listener() {
               @Override
               public void onTaskFinish(HttpTask task) {
                   if (task.b.a) {
                       JSONObject ext = task.b.d.optJSONObject("ent");
                       if (ext != null) {
                           RendavelToastUtils.a.b(R.string.l);
                       }
                       sendOperationLog(studentId, lessonId, roomId,
                                 "学生", 53, problem);
                   } else {
                       RendavelToastUtils.a.c(task.b.d());
                   }
               }
           });
        } catch (JSONException e) {
        }

    }

    /**
     * Recreates the list if release() nulled it, so callers never get null; it is the same
     * instance the type reply appends to.
     */
    public ArrayList<ProblemType> getOrCreateProblemTypes() {
        if (problemTypes == null) {
            problemTypes = new ArrayList<>();
        }
        return problemTypes;
    }

    /**
     * ownerId is captured so the reply handler can pass it to the view unchanged; a failed put is
     * printed and the request still goes out.
     */
    public void fetchTogetherInfo(final long ownerId, long lessonId) {
        JSONObject param = new JSONObject();
        try {
            param.put("owner", ownerId);
            param.put("lessonid", lessonId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ClassServerHelper.a("/ugc/curriculum/section/together/info", param, task -> onFollowInfoResult(ownerId, task));
    }

    public void fetchHoldTip(final long lessonId) {
        JSONObject param = new JSONObject();
        try {
            param.put("lessonid", lessonId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ClassServerHelper.a("/ugc/curriculum/classroom/hold/tip/get", param, task -> onHoldTipResult(task));
    }

    /**
     * url is added only when non-empty. A failure while building the body means no request and no
     * callback; the callback may be null.
     */
    public void reportIssue(long lessonId, long secId, long cId, long teaId, String content, String rids, String url, OnReportCompleteCallback reportCompleteCallback) {
        JSONObject param = new JSONObject();
        try {
            param.put("lessonid", lessonId);
            param.put("secid", secId);
            param.put("teaid", teaId);
            param.put("id", cId);
            param.put("remark", content);
            param.put("rtype", rids);
            if (!TextUtils.isEmpty(url)) {
                param.put("url", url);
            }
            ClassServerHelper.a("/teacherapi/feedback/report/issue", param, task -> onReportResult(reportCompleteCallback, task));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results arrive asynchronously, so a list taken from getOrCreateProblemTypes right after this
     * call may still be empty.
     */
    public void loadReportIssueTypes() {
        fetchReportIssueTypes();
    }

    private void fetchReportIssueTypes() {
        JSONObject param = new JSONObject();
        ClassServerHelper.a("/teacherapi/feedback/report/issue/rtype", param, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.b.a) {
                    JSONObject ext = task.b.d.optJSONObject("ent");
                    if (ext == null) {
                        return;
                    }
                    JSONArray array = ext.optJSONArray("items");
                    if (array == null) {
                        return;
                    }
                    // Each object item becomes a ProblemType from its key and value and is
                    // appended to what the list already holds; non-object entries are skipped. The
                    // list is recreated here if release() ran before the reply.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject problem = array.optJSONObject(i);
                        if (problem == null) {
                            continue;
                        }
                        if (problemTypes == null) {
                            problemTypes = new ArrayList<>();
                        }
                        problemTypes.add(new ProblemType(problem.optString("key"), problem.optString("value")));
                    }
                }
            }
        });
    }

    /**
     * Calls a() on the callback when task.b.a is true, otherwise b() with task.b.d(); a null
     * callback makes it a no-op.
     */
    private static void onReportResult(OnReportCompleteCallback reportCompleteCallback, HttpTask task) {
        if (task.b.a) {
            if (reportCompleteCallback != null) {
                reportCompleteCallback.a();
            }
        } else {
            if (reportCompleteCallback != null) {
                reportCompleteCallback.b(task.b.d());
            }
        }
    }

    /**
     * Passes cn, isfollow and uid from the ent object to the view along with the requested
     * ownerId; otherwise task.b.d() goes to ToastCompat even if the view was released.
     */
    private void onFollowInfoResult(long ownerId, HttpTask task) {
        if (task.b.a) {
            JSONObject object = task.b.d.optJSONObject("ent");
            if (view != null) {
                view.onFollowInfoLoaded(ownerId, object.optInt("cn"),
                        object.optBoolean("isfollow"), object.optLong("uid"));
            }
        } else {
            ToastCompat.d(ContextUtil.a(),
                    task.b.d(),
                    Toast.LENGTH_SHORT)
                    .a();
        }
    }

    /**
     * Only replies where task.b.a is true are handled; a missing ext object or a released view
     * leaves the screen unchanged.
     */
    private void onHoldTipResult(HttpTask task) {
        if (task.b.a) {
            JSONObject ext = task.b.d.optJSONObject("ext");
            if (view != null && ext != null) {
                view.showQuestions(formatQuestions(ext.optJSONArray("questions")));
            }
        }
    }

    private static void onOperationLogResult(HttpTask task) {
    }

    /**
     * Static, so submitFeedback's reply can call it without the presenter. kid comes from
     * NewClassRoomHelper.e and is sent only when positive; content only when non-empty. Errors
     * while building the body are swallowed, the request is still sent with the keys added so far,
     * and the reply is ignored.
     */
    public static void sendOperationLog(long uid, long lessonId, long roomId, String role, int opTypeId, String content) {
        JSONObject param = new JSONObject();
        try {
            long kid = NewClassRoomHelper.e;
            if (kid > 0) {
                param.put("kid", kid);
            }
            param.put("uid", uid);
            param.put("lessonid", lessonId);
            param.put("roomid", roomId);
            param.put("role", role);
            param.put("optypeid", opTypeId);
            if (!TextUtils.isEmpty(content)) {
                param.put("content", content);
            }
        } catch (Throwable e) {

        }
        ClassServerHelper.a("/rtc/rtcoplog/rtcoperationlog", param, task -> onOperationLogResult(task));
    }

    /**
     * Call once: a second call would reach clear() on a null list. Afterwards
     * getOrCreateProblemTypes returns a fresh list.
     */
    public void release() {
        view = null;
        problemTypes.clear();
        problemTypes = null;
    }

    /**
     * id is sent as lessonid; a failed put is printed and the request is still sent.
     */
    public void changeLessonLevel(final long studentId, final long id, final int level) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("level", level);
            jsonObject.put("stuid", studentId);
            jsonObject.put("lessonid", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ClassServerHelper.a("/ugc/curriculum/classroom/lesson/chg", jsonObject, task -> onLevelChangeResult(task));
    }

    private void onLevelChangeResult(HttpTask task) {
        if (task.b.a) {
            if (view != null) {
                view.onLevelChanged();
            }
        } else {
            RendavelToastUtils.a.c(task.b.d());
        }
    }

    public static void confirmAbsentRecording(Long lessonId) {
        new HttpTaskBuilder("/teacherapi/feedback/applyabsentrecording/confirm")
                .a("lessonid", lessonId)
                .d();
    }

}
