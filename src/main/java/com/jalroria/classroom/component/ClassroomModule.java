/*
 * Registers deep-link route handlers during preInitialize; delayInitialize does nothing. Each
 * handler reads values from the Param for the route path or URL. It returns false to decline when
 * a required value is missing or unusable, and otherwise opens a target: the classroom builder, a
 * service looked up through ARouter, the video player, the big-picture viewer, or another route.
 * The tips-video route also registers an observer keyed by stamp, which reports watch duration and
 * pause and drag actions to analytics when the player calls back.
 */
package com.jalroria.classroom.component;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.obvalia.picture.ShowBigPictureActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalroria.classroom.builder.ClassRoomOption;
import com.jalroria.classroom.builder.ClassroomActivityBuilder;
import com.jalroria.classroom.newroom.ClassRoomNewActivity;
import com.jalroria.classroom.old.operation.CourseWareOperation;
import com.campusboy.autoinit.interfaces.IAutoInitializer;
import com.rendavel.classroom.base.helper.OfflinePackageHelper;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.baselogic.mdeia.VideoActionManager;
import com.obvalia.baselogic.whiteboard.model.InnerContent;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.router.Route;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.ClassRoomService;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassroomModule implements IAutoInitializer {

    /**
     * Joined with the stamp to form one observer tag, which the player and VideoActionManager must
     * share exactly.
     */
    private static final String TPR_VIDEO_ACTION_TAG = "appointment_tpr_tag";
    /**
     * LESSON_ID matches both the :lessonid path placeholder and the lessonid query key.
     */
    private static final String LESSON_ID = "lessonid";
    private static final String ROOM_ID = "roomid";
    private static final String COURSE_WARE_ID = "course_ware_id";
    private static final String QUESTION_COUNT = "questionCount";
    private static final String SEC_ID = "secid";
    private static final String STAMP = "stamp";
    private static final String TEA_ID = "teaid";
    private static final String UID = "uid";


    @Override
    public void preInitialize(@NonNull Context context) {
        // Routes are registered in the early init phase; nothing else is set up here.
        registerRoutes();
    }

    @Override
    public void delayInitialize(@NonNull Context context) {

    }

    private void registerRoutes() {
        // The :lessonid and :coursetype path segments become Param keys. A lesson id of 0 declines
        // the route, and coursetype goes through CourseType.fromValue.
        Route.instance().register("/classroom/enter/:lessonid/:coursetype", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                long lessonid = param.getLong(LESSON_ID);
                int type = param.getInt("coursetype");
                if (lessonid == 0) {
                    return false;
                }
                ClassRoomOption option = new ClassRoomOption(lessonid, CourseType.fromValue(type));
                new ClassroomActivityBuilder(activity, option)
                        .build();
                return true;
            }
        });

        Route.instance().register("/onlineclass/enter/:lessonid", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                long lessonid = param.getLong(LESSON_ID);
                if (lessonid == 0) {
                    return false;
                }
                // Uses the fixed course type value 5 instead of a path parameter.
                ClassRoomOption option = new ClassRoomOption(lessonid, CourseType.fromValue(5));
                // Finish-on-enter is set only when the route is launched from a
                // ClassRoomNewActivity.
                option.setFinishOnEnter(activity instanceof ClassRoomNewActivity);
                new ClassroomActivityBuilder(activity, option)
                        .build();
                return true;
            }
        });
        Route.instance().register("/prepareclass/enter", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                String url = param.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    // The query string, including its leading "?", is passed on unparsed; a URL
                    // without "?" declines the route. Example: ".../prepareclass/enter?a=1&b=2"
                    // passes "?a=1&b=2".
                    int index = url.indexOf("?");
                    if (index >= 0) {
                        String parameters = url.substring(index);
                        // The service is looked up by path through ARouter on each call and cast
                        // to ClassRoomService.
                        ClassRoomService classRoomService = (ClassRoomService) ARouter
                                .getInstance()
                                .build("/classroom/service/classroom")
                                .navigation();
                        classRoomService.openPrepareClass(activity, parameters);
                        return true;
                    }
                }
                return false;
            }
        });
        Route.instance().register("/recordingclass/enter", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                String url = param.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    int index = url.indexOf("?");
                    if (index >= 0) {
                        String parameters = url.substring(index);
                        ClassRoomService classRoomService = (ClassRoomService) ARouter
                                .getInstance()
                                .build("/classroom/service/classroom")
                                .navigation();
                        // Example: "...?lessonid=12&roomid=34" gives ids 12 and 34, passed
                        // together with the raw "?lessonid=12&roomid=34" string.
                        String strLessonId = uri.getQueryParameter(LESSON_ID);
                        String strRoomId = uri.getQueryParameter(ROOM_ID);
                        // Both ids are required; a non-numeric value declines the route.
                        if (!TextUtils.isEmpty(strLessonId) && !TextUtils.isEmpty(strRoomId)) {
                            long lessonId;
                            long roomId;
                            try {
                                lessonId = Long.parseLong(strLessonId);
                                roomId = Long.parseLong(strRoomId);
                            } catch (NumberFormatException e) {
                                return false;
                            }
                            classRoomService.openRecordingClass(activity, lessonId, roomId, parameters);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        Route.instance().register("/tipsvideo/enter", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                String tprVideo = param.getString("tprVideo");
                // Missing values default to orientation 1 and stamp and teaid -1; the player is
                // landscape only when orientation is 1.
                int orientation = param.getInt("orientation", 1);
                final long stamp = param.getLong("stamp", -1);
                final long teaid = param.getLong("teaid", -1);
                if (tprVideo == null || tprVideo.length() == 0) {
                    return false;
                }
                try {
                    // The link arrives percent-encoded inside the route URL and is decoded as
                    // UTF-8 before use.
                    tprVideo = URLDecoder.decode(tprVideo, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                if (tprVideo == null || tprVideo.length() == 0) {
                    return false;
                }
                // tprVideo is reassigned above, so the lambda needs this separate final copy.
                final String tprLink = tprVideo;

                // Captured before the player opens. The report sends it in seconds as "ct", and
                // stay_duration is the elapsed seconds with integer division. Example: a start at
                // 1,000,000 ms and a callback at 1,045,500 ms give 45.
                final long startTime = System.currentTimeMillis();
                ARouter
                        .getInstance()
                        .build("/media/video/play")
                        .withString("video_path", tprVideo)
                        .withBoolean("landscape", orientation == 1)
                        .withString("action_observe_tag", TPR_VIDEO_ACTION_TAG + stamp)
                        .withString("time_process_key", "my_reserve")
                        .withString("time_process_tag", "TPR视频观看界面停留时长")
                        .withString("time_complete_tag", "完整观看次数")
                        .navigation();

                // The player later delivers the pause and drag actions as JSON arrays, and they
                // are reported together with the captured start time and ids.
                VideoActionManager.instance.registerObserver(TPR_VIDEO_ACTION_TAG + stamp,
                        (pauseActions, dragActions) -> reportTprWatch(activity, startTime, teaid, stamp, tprLink, pauseActions, dragActions));
                return true;
            }

            private void reportTprWatch(Activity activity, long startTime, long teaid, long stamp, String tprLink, JSONArray pauseActions, JSONArray dragActions) {
                // With a null activity the event is not reported.
                if (activity != null) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("ct", startTime / 1000);
                        jsonObject.put("teaid", teaid);
                        jsonObject.put("stamp", stamp);
                        jsonObject.put("stay_duration", (System.currentTimeMillis() - startTime) / 1000);
                        jsonObject.put("tpr_link", tprLink);
                        jsonObject.put("pause_info", pauseActions);
                        jsonObject.put("drag_info", dragActions);
                        UMAnalyticsHelper.onEvent(activity, "watch_appointment_list_tpr_video", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        Route.instance().register("/classroom/preview/old", new Route.Handler() {
            @Override
            public boolean handle(final Activity activity, Param param) {
                // The "cid" value is used as the unit id for the courseware request.
                long unitId = param.getLong("cid");
                CourseWareOperation.getOfficialCourseWare(unitId, new CourseWareOperation.OnGetOfficialCourseWare() {
                    @Override
                    public void onFailure(String error) {
                        // On failure the error text is shown as a toast and no screen opens.
                        RendavelToastUtils.INSTANCE.showToast(error);
                    }

                    @Override
                    public void onSuccess(ArrayList<InnerContent> contentList, boolean isEnd) {
                        // Each content item becomes a Picture built from its small and origin
                        // URLs; if the list is empty, no viewer opens.
                        ArrayList<InnerPhoto> listInner = new ArrayList<>();
                        for (InnerContent innerContent : contentList) {
                            listInner.add(innerContent.getInnerPhoto());
                        }

                        if (!listInner.isEmpty()) {
                            ArrayList<Picture> pictures = new ArrayList<>();
                            for (int i = 0; i < listInner.size(); i++) {
                                pictures.add(new Picture(
                                        listInner.get(i).getSmallUrl(),
                                        listInner.get(i).getOriginUrl()));
                            }
                            // The viewer opens at index 0, and loading more is allowed only while
                            // the server says the list has not ended.
                            ShowBigPictureActivity.Companion.open(activity, pictures, null,
                                    new ShowBigPictureOption().setCanLoadMore(!isEnd), 0);
                        }
                    }
                });
                return true;
            }
        });

        Route.instance().register("/classroom/playback", new Route.Handler() {
            @Override
            public boolean handle(final Activity activity, Param param) {
                // The Param is rewritten in place and then forwarded. classroomVersion copies
                // classType, playback is true, and peerAvatar copies avatarUrl. classroomType is 1
                // when OfflinePackageHelper reports classType as an offline-package type,
                // otherwise 0. This route never declines.
                int classType = param.getInt("classType");
                param.put("classroomVersion", classType);
                param.put("playback", true);
                param.put("peerAvatar", param.getString("avatarUrl"));
                param.put("classroomType", OfflinePackageHelper.isOfflinePackageType(classType) ? 1 : 0);
                RouterConstants.INSTANCE.openRoute(activity, "/classroom/service/open/classroom", param);
                return true;
            }
        });
    }

}
