/*
 * Static helpers for classroom server calls and for tracking RTC network quality. Most requests go
 * through HttpTaskBuilder with a small JSON body, an optional lifecycle owner and a listener. The
 * private on...Result methods turn the HttpTask result into listener calls and skip them when the
 * listener is null. updateNetworkStatus keeps one shared UserNetworkBean and a poor-network
 * counter across calls, changes them for each RTC event code and returns the same object.
 * setMultiWhiteBoard builds the whiteboard state, gzips it, posts it through HttpEngine and
 * delivers the reply on the main thread.
 */
package cn.obvalia.talk.module.classroom.classroom.operation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import cn.obvalia.talk.module.classroom.model.Lesson;

import com.rendavel.onlineclass.classroom.model.NetWorkStatus;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.whiteboard.model.DrawInfo;
import com.belrano.baselogic.whiteboard.model.DrawPositionControlInfo;
import com.belrano.baselogic.whiteboard.model.InnerContent;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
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

/**
 * 教室操作
 */
public class ClassroomOperation {
    /**
     * Created on the first status update and reused after that, so every caller holds the same
     * object and sees later changes.
     */
    private static UserNetworkBean networkBean;
    /**
     * Counts local stat events received since the last remote one; kept between 0 and 2.
     */
    private static int poorNetworkCount = 0;

    /**
     * 上传参数
     *
     * @param roomId    房间id
     * @param url       链接地址
     * @param paramName 参数名称
     */
    public static void postLongParam(@Nullable Context ctx, long roomId, String url, String paramName,
                                     HttpTask.Listener taskCb) {
        // Body with a single field: the room id under the key the caller chooses. If the put
        // fails, the request is still sent with an empty body.
        JSONObject object = new JSONObject();
        try {
            object.put(paramName, roomId);
        } catch (JSONException ignored) {
        }
        new HttpTaskBuilder(url)
                .setParams(object)
                .setLifecycleOwner(HttpTaskBuilder.toLifecycleOwner(ctx))
                .setListener(taskCb)
                .execute();
    }

    /**
     * 获取服务器当前课时
     *
     * @param roomId                        房间id
     * @param url                           链接地址
     * @param paramKey                      参数key
     * @param onGetCourseClassLessonListener 回调
     */
    public static void getCourseClassLesson(@Nullable Context ctx, long roomId,
                                            String url, String paramKey,
                                            final OnGetCourseClassLessonListener onGetCourseClassLessonListener) {

        JSONObject object = new JSONObject();
        try {
            object.put(paramKey, roomId);
        } catch (JSONException ignored) {
        }

        // The raw task goes to onCourseLessonResult, which parses a Lesson or reports the error
        // message.
        new HttpTaskBuilder(url)
                .setParams(object)
                .setLifecycleOwner(HttpTaskBuilder.toLifecycleOwner(ctx))
                .setListener(httpTask -> onCourseLessonResult(onGetCourseClassLessonListener, httpTask))
                .execute();
    }


    /**
     * Updates the shared bean from one RTC event and returns it. Code 8010 carries per-user stats,
     * 8026, 8219 and 8113 mark a remote user as gone, and 8110, 8210 and every other code clear
     * the remote side.
     */
    public static UserNetworkBean updateNetworkStatus(long uid, int eventHandler, Param eventData) {
        if (networkBean == null) {
            // Starts with no remote user and unknown receive quality.
            networkBean = new UserNetworkBean(-1, NetWorkStatus.unknow);
        }

        switch (eventHandler) {
            case 8010: {
                // 上下行网络状态
                JSONObject rtcStats = eventData.toJson();
                JSONObject network = rtcStats.optJSONObject("network");

                // A missing uid reads as 0, which the check below counts as local.
                long userId = network.optLong("uid");
                // 负数uid按无符号32位重新解析
                if (userId < 0 && userId != -1) {
                    // Reads a negative value as an unsigned 32-bit id. For example, -2 casts to
                    // the int -2, which is hex fffffffe, which parses to 4294967294; -1 is left as
                    // it is.
                    userId = Long.parseLong(Integer.toHexString((int) userId), 16);
                }

                // Stats for our own uid, or with uid 0, update the local side.
                if (uid == userId || userId == 0) {
                    // Two local reports in a row with no remote report between them mark receive
                    // quality unknown. For example, local then local gives a count of 2 and resets
                    // rx, while a remote report sets the count back to 0. Capping at 2 stops the
                    // counter from growing.
                    poorNetworkCount += 1;
                    if (poorNetworkCount >= 2) {
                        networkBean.setRxQuality(NetWorkStatus.unknow);
                        poorNetworkCount = 2;
                    }
                    networkBean.setLocalUid(uid);
                    int txQuality = network.optInt("txQuality", 0);
                    // Quality codes 1–2 map to good, 3–4 to bad, 5–6 to lost, and 0 or anything
                    // else to unknown; the rx switch below uses the same mapping.
                    switch (txQuality) {
                        case 1:
                        case 2:
                            networkBean.setTxQuality(NetWorkStatus.good);
                            break;
                        case 3:
                        case 4:
                            networkBean.setTxQuality(NetWorkStatus.bad);
                            break;
                        case 5:
                        case 6:
                            networkBean.setTxQuality(NetWorkStatus.lost);
                            break;
                        case 0:
                        default:
                            networkBean.setTxQuality(NetWorkStatus.unknow);
                            break;
                    }
                } else {

                    // Stats for any other uid update the remote side and reset the poor-network
                    // counter.
                    networkBean.setRemoteUid(userId);
                    int rxQuality = network.optInt("rxQuality", 0);
                    switch (rxQuality) {
                        case 1:
                        case 2:
                            networkBean.setRxQuality(NetWorkStatus.good);
                            break;
                        case 3:
                        case 4:
                            networkBean.setRxQuality(NetWorkStatus.bad);
                            break;
                        case 5:
                        case 6:
                            networkBean.setRxQuality(NetWorkStatus.lost);
                            break;
                        case 0:
                        default:
                            networkBean.setRxQuality(NetWorkStatus.unknow);
                            break;
                    }
                    poorNetworkCount = 0;

                }
            }
            break;
            case 8026:
                //对方离开房间
                long remoteUidOffline = ((Param) eventData.get("offline")).getLong("uid");
                networkBean.setRemoteUid(remoteUidOffline);
                networkBean.setRxQuality(NetWorkStatus.unknow);
                break;
            case 8219:
                //对方下线
                long remoteUidExit = ((Param) eventData.get("userExit")).getLong("uid");
                networkBean.setRemoteUid(remoteUidExit);
                networkBean.setRxQuality(NetWorkStatus.unknow);
                break;
            case 8113:
                //流删除
                Param stream = (Param) eventData.get("streamDeleted");
                ArrayList<Long> uidList = (ArrayList<Long>) stream.get("uids");
                // Only a deletion with exactly one uid is treated as the remote peer leaving; a
                // null list or several uids leave the bean unchanged.
                if (uidList != null && uidList.size() == 1) {
                    networkBean.setRemoteUid(uidList.get(0));
                    networkBean.setRxQuality(NetWorkStatus.unknow);
                }

                break;
            case 8110:
            case 8210:
                //本地离开房间和rtc服务器断开连接切换为别的用户默认网络未知
                networkBean.setLocalUid(-1);
                networkBean.setTxQuality(NetWorkStatus.unknow);
                // fall through
            default:
                // Also reached by any event code not listed above, so unknown events clear the
                // remote user.
                networkBean.setRemoteUid(-1);
                networkBean.setRxQuality(NetWorkStatus.unknow);
                break;
        }
        return networkBean;
    }

    /**
     * 获取用户等级
     *
     * @param ctx      lifecycle owner
     * @param uid      uid
     * @param listener listener
     */
    public static void getUserLevel(@Nullable LifecycleOwner ctx, long uid,
                                    final OnGetUserLevelListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("owner", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Queries the level of the user given under the "owner" key.
        new HttpTaskBuilder("/userinfo/level")
                .setParams(params)
                .setLifecycleOwner(ctx)
                .setListener(httpTask -> onUserLevelResult(listener, httpTask))
                .execute();
    }

    /**
     * 得到用户备注
     *
     * @param ctx      lifecycle owner
     * @param lessonId 课程id
     * @param listener listener
     */
    public static void getUserRemark(@Nullable LifecycleOwner ctx, long lessonId,
                                     final OnGetUserRemarkListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("lessonid", lessonId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/ugc/curriculum/classroom/hold/tip/get")
                .setParams(params)
                .setLifecycleOwner(ctx)
                .setListener(httpTask -> onUserRemarkResult(listener, httpTask))
                .execute();
    }

    private static void onCourseLessonResult(OnGetCourseClassLessonListener onGetCourseClassLessonListener, HttpTask httpTask) {
        if (httpTask.result.success) {
            // The whole data object is parsed as a Lesson and handed over; a failure passes the
            // server error message.
            Lesson lesson = Lesson.fromJson(httpTask.result.data);
            if (null != onGetCourseClassLessonListener) {
                onGetCourseClassLessonListener.onLessonLoaded(lesson);
            }
        } else {
            if (null != onGetCourseClassLessonListener) {
                onGetCourseClassLessonListener.onError(httpTask.result.errMsg());
            }
        }
    }

    private static void onUserLevelResult(OnGetUserLevelListener listener,
                                          HttpTask httpTask) {
        if (httpTask.result.success) {
            // The level is read from "slevel" inside the "ent" object; optString gives an empty
            // string when the field is absent.
            JSONObject jsonObject = httpTask.result.data.optJSONObject("ent");
            if (null != listener) {
                listener.onLevelLoaded(jsonObject.optString("slevel"));
            }
        } else {
            if (null != listener) {
                listener.onLevelError(httpTask.result.errMsg());
            }
        }
    }

    private static void onUserRemarkResult(OnGetUserRemarkListener listener,
                                           HttpTask httpTask) {
        if (httpTask.result.success) {
            // On success the remark is delivered only when both "ent" and its "info" object are
            // present; otherwise no callback fires at all.
            JSONObject jsonObject = httpTask.result.data.optJSONObject("ent");
            JSONObject info = null;
            if (jsonObject != null) {
                info = jsonObject.optJSONObject("info");
            }
            if (null != listener && null != info) {
                listener.onRemarkLoaded(info.optString("tip"));
            }
        } else {
            if (null != listener) {
                listener.onRemarkError(httpTask.result.errMsg());
            }
        }
    }

    /**
     * Result handler for changeClassCourseLevel; the changed lesson is parsed from the whole data
     * object, as in onCourseLessonResult.
     */
    private static void onChangeLessonResult(OnChangeClassCourseLevel onGetCourseClassLessonListener, HttpTask httpTask) {
        if (httpTask.result.success) {
            Lesson lesson = Lesson.fromJson(httpTask.result.data);
            if (null != onGetCourseClassLessonListener) {
                onGetCourseClassLessonListener.onLessonChanged(lesson);
            }
        } else {
            if (null != onGetCourseClassLessonListener) {
                onGetCourseClassLessonListener.onChangeLessonFailed(httpTask.result.errMsg());
            }
        }
    }

    public interface OnChangeClassCourseLevel {
        void onLessonChanged(Lesson lesson);

        void onChangeLessonFailed(String msg);
    }


    /**
     * Success and failure both receive the server's whiteboardinfo string, chosen by its ok flag;
     * onSetError means the request itself failed.
     */
    public interface OnSetMultiWhiteBoard {
        void onSetFailed(String whiteboardInfo);

        void onSetSuccess(String whiteboardInfo);

        void onSetError(String error);
    }

    public interface OnGetCourseClassLessonListener {
        void onLessonLoaded(Lesson lesson);

        void onError(String msg);
    }

    public interface OnGetUserLevelListener {
        void onLevelError(String msg);

        void onLevelLoaded(String level);
    }

    public interface OnGetUserRemarkListener {
        void onRemarkError(String msg);

        void onRemarkLoaded(String remark);

    }

    /**
     * 上报课件崩溃
     *
     * @param roomId 教室id
     */
    public static void reportCoursewareError(long roomId) {
        // Sends without a context, so no lifecycle owner is derived.
        reportCoursewareErrorWithContext(null, roomId);
    }

    /**
     * 上报课件崩溃
     *
     * @param ctx    context
     * @param roomId 教室id
     */
    public static void reportCoursewareErrorWithContext(@Nullable Context ctx, long roomId) {
        JSONObject json = new JSONObject();
        try {
            json.put("roomid", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent without a listener, so no result is reported back.
        new HttpTaskBuilder("/base/upgoing/courseware/err/report")
                .setParams(json)
                .setLifecycleOwner(HttpTaskBuilder.toLifecycleOwner(ctx))
                .setListener(null)
                .execute();

    }


    /**
     * Local uid with send quality and remote uid with receive quality; -1 means no user on that
     * side.
     */
    public static class UserNetworkBean {

        private long localUid;
        private long remoteUid;
        private NetWorkStatus rxQuality;
        private NetWorkStatus txQuality;

        /**
         * The local side always starts empty (-1, unknown); only the remote side is set by the
         * caller.
         */
        public UserNetworkBean(long remoteUid, NetWorkStatus rxQuality) {
            super();
            this.localUid = -1;
            this.txQuality = NetWorkStatus.unknow;
            this.remoteUid = remoteUid;
            this.rxQuality = rxQuality;
        }

        public NetWorkStatus getTxQuality() {
            return txQuality;
        }

        public long getLocalUid() {
            return localUid;
        }

        public NetWorkStatus getRxQuality() {
            return rxQuality;
        }

        public long getRemoteUid() {
            return remoteUid;
        }

        public void setLocalUid(long localUid) {
            this.localUid = localUid;
        }

        public void setTxQuality(NetWorkStatus txQuality) {
            this.txQuality = txQuality;
        }

        public void setRxQuality(NetWorkStatus rxQuality) {
            this.rxQuality = rxQuality;
        }

        public void setRemoteUid(long remoteUid) {
            this.remoteUid = remoteUid;
        }
    }

    /**
     * 设置多人同步白板
     */
    public static void setMultiWhiteBoard(final long roomId,
                                          ArrayList<DrawInfo> drawInfoList,
                                          DrawPositionControlInfo positionInfo,
                                          InnerContent innerContent,
                                          double rate,
                                          long coursewareId,
                                          long serverTime,
                                          final OnSetMultiWhiteBoard listener) {
        // paramsJson is the request body; drawStateJson is nested into it as a string under
        // "drawstate".
        JSONObject paramsJson = new JSONObject();
        JSONObject drawStateJson = new JSONObject();
        // Common parameters go in first, so the fields added below override any with the same key.
        ServerUrlUtil.Companion.addCommonParams(paramsJson);
        try {
            paramsJson.put("roomid", roomId);
            // serverTime is used both as the request version and as the draw-state sequence.
            paramsJson.put("version", serverTime);
            if (positionInfo != null) {
                drawStateJson.put("viewarea", positionInfo.toJson());
            }
            drawStateJson.put("imageurl", innerContent.getImageUrl());
            drawStateJson.put("seq", serverTime);
            drawStateJson.put("coursewareid", coursewareId);
            drawStateJson.put("pid", innerContent.getPid());
            drawStateJson.put("tp", innerContent.getType());
            drawStateJson.put("vsize", rate);
            // Type 1 content also sends its package location fields.
            if (innerContent.getType() == 1) {
                drawStateJson.put("installdir", innerContent.getPackageInfo().getInstallDir());
                drawStateJson.put("filepath", innerContent.getPackageInfo().getFilePath());
                drawStateJson.put("packageurl", innerContent.getPackageInfo().getPackageUrl());
                drawStateJson.put("logicdir", innerContent.getPackageInfo().getLogicDir());
                drawStateJson.put("logicurl",innerContent.getPackageInfo().getLogicUrl());
            }
            // A null or empty list omits both "drawinfos" and "paths".
            if (drawInfoList != null && !drawInfoList.isEmpty()) {
                JSONArray drawinfos = new JSONArray();
                JSONArray paths = new JSONArray();
                for (DrawInfo dinfo : drawInfoList) {
                    if (dinfo == null) {
                        continue;
                    }

                    // Each stroke becomes an object with its point path, uid, category and color.
                    JSONObject drawinfo = new JSONObject();
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < dinfo.pointCount(); ++i) {
                        DrawPositionControlInfo dpci = dinfo.getPoint(i);
                        array.put(dpci.toPathPoint());
                    }
                    drawinfo.put("path", array);
                    drawinfo.put("uid", dinfo.getUid());
                    drawinfo.put("cate", dinfo.getCate());
                    drawinfo.put("color", dinfo.getColor());
                    // The same stroke string goes into both arrays. For example, two strokes give
                    // two strings in "drawinfos" and the same two in "paths".
                    drawinfos.put(drawinfo.toString());
                    paths.put(drawinfo.toString());
                }
                paramsJson.put("drawinfos", drawinfos);
                drawStateJson.put("paths", paths);
            }
            paramsJson.put("drawstate", drawStateJson.toString());
        } catch (JSONException ignored) {
        }
        byte[] data = paramsJson.toString().getBytes(StandardCharsets.UTF_8);
        byte[] gzData;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Closing the gzip stream writes its trailer, so the byte array is read only after
            // close.
            OutputStream outputStream = new GZIPOutputStream(output);
            outputStream.write(data);
            outputStream.close();
            gzData = output.toByteArray();
        } catch (IOException e) {
            LogEx.error(e.getMessage());
            // If compression fails, nothing is sent and the listener is never called.
            return;
        }
        // The query flag tells the server that the body is gzip-compressed.
        String url = "/rtc/multi/room/whiteboard/set?gzip=1";
        HttpEngine.getInstance(BaseApp.getContext()).post(url, gzData, new HttpEngine.HttpRequest.Callback() {
            @Override
            public void onResult(final HttpEngine.Result result) {
                // HttpEngine calls back off the UI thread, so the result is handed to the main
                // looper before the listener runs.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.success) {
                            final JSONObject ent = result.data.optJSONObject("ent");
                            // A missing ok flag counts as failure.
                            final boolean ok = ent.optBoolean("ok", false);
                            if (null != listener) {
                                if (ok) {
                                    listener.onSetSuccess(ent.optString("whiteboardinfo"));
                                } else {
                                    listener.onSetFailed(ent.optString("whiteboardinfo"));
                                }
                            }
                        } else {
                            if (null != listener) {
                                listener.onSetError(result.errMsg());
                            }
                        }
                        handler.removeCallbacks(this);
                    }
                });

            }
        });
    }

    /**
     * 修改课时
     *
     * @param ctx      lifecycle owner
     * @param lessonId 课程id
     * @param listener listener
     */
    public static void changeClassCourseLevel(@Nullable LifecycleOwner ctx, long lessonId,
                                              long learnId, int level,
                                              final OnChangeClassCourseLevel listener) {
        // Body with the new level, the student id and the lesson id.
        JSONObject params = new JSONObject();
        try {
            params.put("level", level);
            params.put("stuid", learnId);
            params.put("lessonid", lessonId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/ugc/curriculum/classroom/lesson/chg")
                .setParams(params)
                .setLifecycleOwner(ctx)
                .setListener(httpTask -> onChangeLessonResult(listener, httpTask))
                .execute();
    }


}
