/*
 * Sends classroom requests to the server and hands the outcomes to small listener interfaces. Most
 * calls build a JSON parameter object, send it through HttpTaskBuilder and route the finished
 * HttpTask to a static handle method, which checks result.success and then either parses the ent
 * object for onSuccess or passes errorMessage to onFailure. setMultiWhiteBoard instead serializes
 * the whiteboard state, gzips it, posts it through HttpEngine and moves the callback onto the main
 * thread. Every handler skips the callback when the listener is null, so a caller may pass null to
 * send without waiting for a reply.
 */
package com.jalroria.classroom.old.operation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import com.jalroria.classroom.old.model.Lesson;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.whiteboard.model.DrawInfo;
import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo;
import com.obvalia.baselogic.whiteboard.model.InnerContent;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.query.ServerUrlUtil;
import com.obvalia.utils.LogEx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassroomOperation {


    /**
     * Reports the result of changeLessonLevel: a lesson parsed from the reply, or the server's
     * error message.
     */
    public interface OnChangeClassCourseLevel {
        void onSuccess(Lesson lesson);
        void onFailure(String reason);
    }

    private static void handleChangeLessonResponse(final OnChangeClassCourseLevel listener,
                                                   HttpTask task) {
        HttpEngine.Result result = task.result;

        if (result.success) {
            // fromDetail returns null for a null data object or after a JSONException, so
            // onSuccess can receive a null lesson.
            Lesson lesson = Lesson.fromDetail(result.data);
            if (null != listener) {
                listener.onSuccess(lesson);
            }
        } else {
            if (null != listener) {
                listener.onFailure(result.errorMessage());
            }
        }
    }

    public interface OnGetUserLevelListener {
        void onSuccess(String userLevel);
        void onFailure(String reason);
    }

    public interface OnGetUserRemarkListener {
        void onSuccess(String remark);

        void onFailure(String reason);
    }

    public static void getUserLevel(LifecycleOwner from, final long userId, final OnGetUserLevelListener listener) {
        JSONObject jsonObject = new JSONObject();
        // A failed put is only logged, and the request is still sent with whatever parameters were
        // set.
        try {
            jsonObject.put("owner", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/userinfo/level")
                .setParams(jsonObject)
                .setLifecycleOwner(from)
                .setListener(task -> ClassroomOperation.handleUserLevelResponse(listener, task))
                .execute();
    }

    /**
     * Requests the tip for a lesson; see handleUserRemarkResponse for the case where no callback
     * fires.
     */
    public static void getUserRemark(LifecycleOwner from, final long lessonId, final OnGetUserRemarkListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lessonid", lessonId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/ugc/curriculum/classroom/hold/tip/get")
                .setParams(jsonObject)
                .setLifecycleOwner(from)
                .setListener(task -> ClassroomOperation.handleUserRemarkResponse(listener, task))
                .execute();

    }

    private static void handleUserLevelResponse(OnGetUserLevelListener listener, HttpTask task) {
        HttpEngine.Result result = task.result;

        if (result.success) {
            // Reads slevel from the ent object of a successful reply.
            JSONObject jsonEnt = result.data.optJSONObject("ent");
            if (null != listener) {
                listener.onSuccess(jsonEnt.optString("slevel"));
            }
        } else {
            if (null != listener) {
                listener.onFailure(result.errorMessage());
            }
        }
    }

    private static void handleUserRemarkResponse(OnGetUserRemarkListener listener, HttpTask task) {
        HttpEngine.Result result = task.result;

        if (result.success) {

            JSONObject jsonEnt = result.data.optJSONObject("ent");
            // A missing ent or info object yields null here rather than an exception.
            JSONObject jsonInfo = null == jsonEnt ? null : jsonEnt.optJSONObject("info");

            // When info is absent the request succeeded but neither callback runs, so the listener
            // hears nothing.
            if (null != listener && jsonInfo != null) {
                listener.onSuccess(jsonInfo.optString("tip"));
            }
        } else {
            if (null != listener) {
                listener.onFailure(result.errorMessage());
            }
        }
    }

    public static void reportCoursewareError(final long roomId) {
        // Passes a null context to the variant below.
        reportCoursewareErrorWithContext(null, roomId);
    }

    public static void reportCoursewareErrorWithContext(Context context, final long roomId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No listener is set, so the server's answer is never read.
        new HttpTaskBuilder("/base/upgoing/courseware/err/report")
                .setParams(jsonObject)
                .setLifecycleOwner(HttpTaskBuilder.lifecycleOwnerOf(context))
                .setListener(null).execute();
    }

    /**
     * Three outcomes: onFailure when the request itself fails, and otherwise onSucceeded or
     * onRejected by the ok flag in the reply, both given whiteboardinfo.
     */
    public interface OnSetMultiWhiteBoard {
        void onSucceeded(String info);
        void onFailure(String reason);
        void onRejected(String info);
    }

    public static void setMultiWhiteBoard(final long roomId,
                                          final ArrayList drawInfos,
                                          final DrawPositionControlInfo pcControlInfo,
                                          final InnerContent content,
                                          final double viewSize,
                                          final long courseWareId,
                                          final long seq,
                                          final OnSetMultiWhiteBoard listener) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonDrawInfo = new JSONObject();

        
        // Common parameters go in first, so any key put after this replaces a common parameter of
        // the same name.
        ServerUrlUtil.Companion.addCommonParams(jsonObject);

        try {
            jsonObject.put("roomid", roomId);
            // The sequence number is sent twice, as version here and as seq inside the draw state.
            jsonObject.put("version", seq);

            if (pcControlInfo != null) {
                jsonDrawInfo.put("viewarea", pcControlInfo.toJson());
            }
            // content is used without a null check, so it must not be null.
            jsonDrawInfo.put("imageurl", content.getOriginStr());
            jsonDrawInfo.put("seq", seq);
            jsonDrawInfo.put("coursewareid", courseWareId);
            jsonDrawInfo.put("pid", content.getPhotoId());
            jsonDrawInfo.put("tp", content.getType());
            jsonDrawInfo.put("vsize", viewSize);

            // type 1 carries an inner web package
            if (content.getType() == 1) {
                jsonDrawInfo.put("installdir", content.getInnerWeb().getInstallDir());
                jsonDrawInfo.put("filepath", content.getInnerWeb().getFilepath());
                jsonDrawInfo.put("packageurl", content.getInnerWeb().getPackageUrl());
                jsonDrawInfo.put("logicdir", content.getInnerWeb().getLogicDir());
                jsonDrawInfo.put("logicurl", content.getInnerWeb().getLogicUrl());
            }

            if (null != drawInfos && !drawInfos.isEmpty()) {
                JSONArray jsonDrawInfoArray = new JSONArray();
                JSONArray jsonDrawInferPaths = new JSONArray();

                // drawInfos is a raw list, so each element is cast to DrawInfo; a null element is
                // skipped and an element of another type throws ClassCastException.
                for (Object obj : drawInfos) {
                    DrawInfo drawInfo = (DrawInfo) obj;
                    if (drawInfo == null) {
                        continue;
                    }

                    JSONObject jsonInfo = new JSONObject();
                    JSONArray jsonPosArray = new JSONArray();

                    for (int i = 0; i < drawInfo.getLength(); i++) {
                        jsonPosArray.put(drawInfo.get(i).toJson());
                    }

                    jsonInfo.put("path", jsonPosArray);
                    jsonInfo.put("uid", drawInfo.getUid());
                    jsonInfo.put("cate", drawInfo.getCate());
                    jsonInfo.put("color", drawInfo.getColor());

                    // Each stroke is added as a JSON string rather than a nested object, and the
                    // same string goes into both the top-level drawinfos array and the paths array
                    // of the draw state.
                    jsonDrawInfoArray.put(jsonInfo.toString());
                    jsonDrawInferPaths.put(jsonInfo.toString());
                }
                jsonObject.put("drawinfos", jsonDrawInfoArray);
                jsonDrawInfo.put("paths", jsonDrawInferPaths);
            }
            // The draw state is sent as one string field; when drawInfos is null or empty, neither
            // drawinfos nor paths is present.
            jsonObject.put("drawstate", jsonDrawInfo.toString());
        } catch (JSONException ignored) {
        }

        // A JSONException above is swallowed, so the payload holds whatever keys were put before
        // it.
        byte[] data = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
        byte[] gzip;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // close must run before toByteArray: it finishes the compressed stream and writes the
            // gzip trailer, without which the body would be incomplete.
            GZIPOutputStream g = new GZIPOutputStream(byteArrayOutputStream);
            g.write(data);
            g.close();
            gzip = byteArrayOutputStream.toByteArray();
        } catch (IOException ignored) {
            LogEx.error(ignored.getMessage());
            // On a compression error the method returns after logging, and the listener is never
            // called.
            return;
        }

        HttpEngine.getInstance(BaseApp.instance()).postData("/rtc/multi/room/whiteboard/set?gzip=1",
                gzip, new HttpEngine.HttpRequest.Callback() {
                    @Override
                    public void onResult(final HttpEngine.Result result) {
                        // HttpEngine's callback is moved to the main looper, so the listener
                        // methods run on the main thread.
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (result.success) {
                                    JSONObject jsonEnt = result.data.optJSONObject("ent");
                                    // A successful request can still be refused: ok defaults to
                                    // false when absent, which routes to onRejected.
                                    boolean ok = jsonEnt.optBoolean("ok", false);

                                    if (null != listener) {
                                        if (ok) {
                                            listener.onSucceeded(jsonEnt.optString("whiteboardinfo"));
                                        } else {
                                            listener.onRejected(jsonEnt.optString("whiteboardinfo"));
                                        }
                                    }

                                } else {
                                    if (null != listener) {
                                        listener.onFailure(result.errorMessage());
                                    }
                                }
                                handler.removeCallbacks(this);
                            }
                        });
                    }
                }, 15);
    }

    /**
     * Asks the server to set the level of one student in a lesson; handleChangeLessonResponse
     * parses the reply as full lesson detail.
     */
    public static void changeLessonLevel(LifecycleOwner from,
                                         final long lessonId, final long stuId, final int slevel, final OnChangeClassCourseLevel listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("level", slevel);
            jsonObject.put("stuid", stuId);
            jsonObject.put("lessonid", lessonId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/ugc/curriculum/classroom/lesson/chg").setParams(jsonObject).setLifecycleOwner(from)
                .setListener((task) -> ClassroomOperation.handleChangeLessonResponse(listener, task)).execute();
    }

}
