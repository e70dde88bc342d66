/*
 * Sends classroom requests to the server and turns each reply into a call on a small listener
 * interface. Most methods put their arguments into a JSON parameter object and hand it to
 * HttpTaskBuilder with a lifecycle owner, then read the reply's "ent" object on success or the
 * error message on failure. setMultiWhiteBoard takes a separate path: it serializes the whole
 * whiteboard page, gzips it, posts the bytes through HttpEngine and reposts the reply onto the
 * main thread before calling the listener. Each listener call is behind a null check, so a null
 * listener is allowed.
 */
package com.rendavel.classroom.old.operation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import com.rendavel.classroom.old.model.Lesson;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.whiteboard.model.DrawInfo;
import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo;
import com.obvalia.baselogic.whiteboard.model.InnerContent;
import com.obvalia.network.HttpEngine;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.query.ServerUrlUtil;
import com.obvalia.utils.LogEx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassroomOperation {
    /**
     * Callback for getUserLevel; onSuccess gets the "slevel" string from the reply's "ent" object.
     */
    public interface OnGetUserLevelListener {

        void onSuccess(String level);

        void onError(String error);
    }

    /**
     * Callback for getUserRemark; onSuccess gets the "tip" string from "ent.info".
     */
    public interface OnGetUserRemarkListener {

        void onSuccess(String remark);

        void onError(String error);
    }

    /**
     * Callback for setMultiWhiteBoard: onSuccess when the server answers with ok true, onFailure
     * when the request succeeded but ok is false or missing, and onError when the request itself
     * failed. Both onSuccess and onFailure receive the "whiteboardinfo" string.
     */
    public interface OnSetMultiWhiteBoard {

        void onSuccess(String whiteBoardInfo);

        void onError(String error);

        void onFailure(String info);
    }

    /**
     * Asks for the level of user uid, which is sent as "owner"; the result arrives through the
     * listener once the task finishes.
     */
    public static void getUserLevel(LifecycleOwner owner,
                                    long uid,
                                    final OnGetUserLevelListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("owner", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/userinfo/level")
                .putParams(params)
                .setLifecycleOwner(owner)
                .setListener(task -> {
                    if (task.result.success) {
                        JSONObject ent = task.result.data.optJSONObject("ent");

                        if (listener != null) {
                            listener.onSuccess(ent.optString("slevel"));
                        }

                    } else {
                        if (listener != null) {
                            listener.onError(task.result.getErrorMessage());
                        }
                    }
                })
                .build();
    }

    public static void getUserRemark(LifecycleOwner owner,
                                     long lid,
                                     final OnGetUserRemarkListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("lessonid", lid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/ugc/curriculum/classroom/hold/tip/get")
                .putParams(params)
                .setLifecycleOwner(owner)
                .setListener(task -> {
                    if (task.result.success) {
                        JSONObject ent = task.result.data.optJSONObject("ent");
                        JSONObject info = ent == null ? null : ent.optJSONObject("info");

                        // A success reply without "ent" or "ent.info" calls no listener method, so
                        // the caller hears nothing in that case.
                        if (listener != null && info != null) {
                            listener.onSuccess(info.optString("tip"));
                        }

                    } else {
                        if (listener != null) {
                            listener.onError(task.result.getErrorMessage());
                        }
                    }
                })
                .build();
    }

    /**
     * Sends the same report with a null context, for callers that have no Context.
     */
    public static void reportCoursewareErrorWithoutContext(long roomId) {
        reportCoursewareError(null, roomId);
    }


    /**
     * Reports a courseware error for room roomId; the listener is null, so the reply is not read.
     */
    public static void reportCoursewareError(Context context, long roomId) {
        JSONObject params = new JSONObject();
        try {
            params.put("roomid", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/base/upgoing/courseware/err/report")
                .putParams(params)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(null)
                .build();
    }

    /**
     * Pushes the current whiteboard page for room roomId: view area, page content, strokes and
     * video scale, tagged with localSeq as both the outer "version" and the draw state's "seq".
     */
    public static void setMultiWhiteBoard(long roomId,
                                          ArrayList<DrawInfo> arrayList,
                                          DrawPositionControlInfo positionControlInfo,
                                          InnerContent content,
                                          double videoScale,
                                          long coursewareId,
                                          long localSeq,
                                          final OnSetMultiWhiteBoard listener) {
        JSONObject jsonObject = new JSONObject();
        JSONObject drawState = new JSONObject();
        ServerUrlUtil.INSTANCE.attachWebBridge(jsonObject);
        try {
            jsonObject.put("roomid", roomId);
            jsonObject.put("version", localSeq);
            // The view area is optional; without position info the "viewarea" key is left out.
            if (positionControlInfo != null) {
                drawState.put("viewarea", positionControlInfo.toJson());
            }
            drawState.put("imageurl", content.getOriginStr());
            drawState.put("seq", localSeq);
            drawState.put("coursewareid", coursewareId);
            drawState.put("pid", content.getPhotoId());
            drawState.put("tp", content.getType());
            drawState.put("vsize", videoScale);
            // Only content of type 1 carries the package and logic fields read from getInnerWeb();
            // other types send the common fields only.
            if (content.getType() == 1) {
                //互动内容才有的
                drawState.put("installdir", content.getInnerWeb().getInstallDir());
                drawState.put("filepath", content.getInnerWeb().getFilepath());
                drawState.put("packageurl", content.getInnerWeb().getPackageUrl());
                drawState.put("logicdir", content.getInnerWeb().getLogicDir());
                drawState.put("logicurl", content.getInnerWeb().getLogicUrl());
            }
            // A null or empty stroke list leaves out both "drawinfos" and "paths"; null entries
            // inside the list are skipped.
            if (arrayList != null && !arrayList.isEmpty()) {
                JSONArray drawinfos = new JSONArray();
                JSONArray jsonArray = new JSONArray();
                for (DrawInfo drawInfo : arrayList) {
                    if (drawInfo == null) {
                        continue;
                    }
                    JSONObject drawInfoJson = new JSONObject();
                    JSONArray path = new JSONArray();
                    for (int i = 0; i < drawInfo.getLength(); i++) {
                        path.put(drawInfo.get(i).toJson());
                    }
                    drawInfoJson.put("path", path);
                    drawInfoJson.put("uid", drawInfo.getUid());
                    drawInfoJson.put("cate", drawInfo.getCate());
                    drawInfoJson.put("color", drawInfo.getColor());

                    // Each stroke goes into both arrays as a JSON string, not a nested object, so
                    // the same text appears under "drawinfos" in the outer body and under "paths"
                    // in the draw state.
                    drawinfos.put(drawInfoJson.toString());
                    jsonArray.put(drawInfoJson.toString());
                }
                jsonObject.put("drawinfos", drawinfos);
                drawState.put("paths", jsonArray);
            }
            // The draw state is stored as a string too, so the server gets it as JSON text inside
            // the outer JSON. If a JSONException is thrown earlier, the keys put so far are still
            // sent.
            jsonObject.put("drawstate", drawState.toString());
        } catch (JSONException e) {
            // ignore.
        }


        // The body is UTF-8 encoded and then gzip-compressed, matching the gzip=1 query on the
        // URL.
        final byte[] body = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
        byte[] bodyBytes;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            OutputStream out = new GZIPOutputStream(bos);
            out.write(body);
            // Closing the gzip stream writes its trailer into bos; reading the bytes before close
            // would give an incomplete gzip stream.
            out.close();
            bodyBytes = bos.toByteArray();
        } catch (IOException e) {
            LogEx.error(e.getMessage());
            // If compression fails, the error is logged and the method returns without sending and
            // without calling the listener.
            return;
        }

        HttpEngine.getInstance(BaseApp.getApplication())
                .postBytesAsync("/rtc/multi/room/whiteboard/set?gzip=1", bodyBytes,
                        new HttpEngine.HttpRequest.Callback() {
                            @Override
                            public void onResult(HttpEngine.Result result) {
                                // The reply is handed to the main looper, so listener methods run
                                // on the main thread whatever thread onResult is called on.
                                Handler handler = new Handler(Looper.getMainLooper());
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (result.success) {
                                            JSONObject ent = result.data.optJSONObject("ent");
                                            // A missing "ok" counts as false and leads to
                                            // onFailure.
                                            boolean ok = ent.optBoolean("ok", false);
                                            if (listener != null) {
                                                if (ok) {
                                                    listener.onSuccess(ent.optString("whiteboardinfo"));
                                                } else {
                                                    listener.onFailure(ent.optString("whiteboardinfo"));
                                                }

                                            }
                                        } else {
                                            if (listener != null) {
                                                listener.onError(result.getErrorMessage());
                                            }
                                        }
                                        handler.removeCallbacks(this);
                                    }
                                };
                                handler.post(runnable);
                            }
                        }, 15);
    }

    public interface OnChangeClassCourseLevel {

        void onSuccess(Lesson lesson);

        void onError(String error);
    }

    /**
     * Changes the course level of a lesson: kind is sent as "level", productId as "stuid" and
     * classID as "lessonid".
     */
    public static void changeClassCourseLevel(LifecycleOwner lifecycleOwner, long classID, long productId, int kind,
                                              final OnChangeClassCourseLevel onChangeClassCourseLevel) {
        JSONObject object = new JSONObject();
        try {
            object.put("level", kind);
            object.put("stuid", productId);
            object.put("lessonid", classID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/ugc/curriculum/classroom/lesson/chg")
                .putParams(object)
                .setLifecycleOwner(lifecycleOwner)
                .setListener(task -> {
                    if (task.result.success) {
                        // The new Lesson is parsed from the whole reply data, not from an "ent"
                        // object as in the other calls.
                        Lesson lesson = Lesson.fromDetail(task.result.data);
                        if (onChangeClassCourseLevel != null) {
                            onChangeClassCourseLevel.onSuccess(lesson);
                        }
                    } else {
                        if (onChangeClassCourseLevel != null) {
                            onChangeClassCourseLevel.onError(task.result.getErrorMessage());
                        }
                    }
                })
                .build();
    }
}
