/*
 * Registers deep-link handlers with the Route registry when the auto-initializer's early phase
 * runs. Each handler reads the route's Param, returns false to decline a link it cannot serve, and
 * returns true once it has started navigation, opened a screen or issued a request. Classroom
 * entries go through a ClassRoomService looked up from ARouter, or through
 * ClassroomActivityBuilder with a ClassRoomOption. The tips-video route plays a video and hooks
 * VideoActionManager to send a watch event; the preview route loads courseware pages into a
 * picture viewer; the playback route rewrites its params and forwards them.
 */
package com.rendavel.classroom.component;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.cydevex.media.action.VideoActionManager;
import cn.obvalia.picture.ShowBigPictureActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.campusboy.autoinit.interfaces.IAutoInitializer;
import com.rendavel.classroom.base.helper.OfflinePackageHelper;
import com.rendavel.classroom.builder.ClassRoomOption;
import com.rendavel.classroom.builder.ClassroomActivityBuilder;
import com.rendavel.classroom.newroom.ClassRoomNewActivity;
import com.rendavel.classroom.old.operation.CourseWareOperation;
import com.obvalia.account.image.InnerPhoto;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ClassroomModule implements IAutoInitializer {

    /**
     * Registration happens in the early phase; delayInitialize does no work.
     */
    @Override
    public void preInitialize(@NonNull Context context) {
        registerRoutes();
    }

    @Override
    public void delayInitialize(@NonNull Context context) {
    }

    /**
     * LESSON_ID and ROOM_ID are the query keys read from link URIs and from Param.
     */
    private static final String LESSON_ID = "lessonid";
    private static final String ROOM_ID = "roomid";
    private static final String COURSE_WARE_ID = "course_ware_id";
    /**
     * This prefix is joined with the stamp to form one tag that is given both to the player and to
     * VideoActionManager, so the watch event belongs to that playback; for example, stamp 1700
     * gives appointment_tpr_tag1700.
     */
    private static final String TPR_VIDEO_ACTION_TAG = "appointment_tpr_tag";
    private static final String UID = "uid";
    private static final String STAMP = "stamp";
    private static final String TEA_ID = "teaid";
    private static final String SEC_ID = "secid";
    private static final String QUESTION_COUNT = "questionCount";

    private void registerRoutes() {
        // Handles a link whose name carries a query. Everything from the first '?' onward, the '?'
        // included, goes to the classroom service; for example, name "x/enter?a=1" passes "?a=1".
        // An empty name, or one with no '?', is declined.
        Route.instance().register("/prepareclass/enter", new Route.Handler() {

            @Override
            public boolean handle(Activity activity, Param param) {
                String name = param.getName();

                if (!TextUtils.isEmpty(name)) {
                    int start = name.indexOf("?");
                    if (start >= 0) {
                        name = name.substring(start);

                        // The service is looked up by its ARouter path on every call and cast to
                        // ClassRoomService.
                        ClassRoomService service = (ClassRoomService) ARouter.getInstance().build("/classroom/service/classroom").navigation();
                        service.enterClassRoomByUrl(activity, name);
                        return true;
                    }
                }

                return false;
            }
        });

        Route.instance()
                .register("/recordingclass/enter", new Route.Handler() {

                    @Override
                    public boolean handle(Activity activity, Param param) {

                        // The full name is parsed as a Uri only to read query values; the raw
                        // query string from '?' on is also passed along unchanged.
                        String urlStr = param.getName();
                        if (!TextUtils.isEmpty(urlStr)) {
                            Uri url = Uri.parse(urlStr);
                            int start = urlStr.indexOf("?");
                            if (start >= 0) {
                                String params = urlStr.substring(start);

                                ClassRoomService service = (ClassRoomService) ARouter.getInstance()
                                        .build("/classroom/service/classroom").navigation();
                                String lessonId = url.getQueryParameter(LESSON_ID);
                                String roomId = url.getQueryParameter(ROOM_ID);

                                // Both ids must be present; a value that is not a number declines
                                // the route.
                                if (!TextUtils.isEmpty(lessonId) && !TextUtils.isEmpty(roomId)) {
                                    try {
                                        service.enterClassRoomBySchedule(activity,
                                                Long.parseLong(lessonId),
                                                Long.parseLong(roomId),
                                                params);
                                    } catch (NumberFormatException e) {
                                        // Returning false here means the service was never called,
                                        // because the arguments, including parseLong, are
                                        // evaluated before the call runs.
                                        return false;
                                    }

                                    return true;
                                }
                            }
                        }

                        return false;
                    }
                });

        Route.instance()
                .register("/tipsvideo/enter", new Route.Handler() {

                    @Override
                    public boolean handle(Activity activity, Param param) {
                        // When keys are absent, orientation defaults to 1 and stamp and teaid
                        // default to -1; only orientation 1 counts as landscape below.
                        String videoPath = param.getString("tprVideo");
                        int videoSize = param.getInt("orientation", 1);
                        long stamp = param.getLong("stamp", -1);
                        long teaId = param.getLong("teaid", -1);
                        if (videoPath == null || videoPath.length() == 0) {
                            return false;
                        }

                        try {
                            // The path arrives URL-encoded; for example, "a%2Fb.mp4" decodes to
                            // "a/b.mp4". Every Java platform must support UTF-8, so the catch
                            // rethrows instead of recovering.
                            videoPath = URLDecoder.decode(videoPath, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }

                        if (videoPath == null || videoPath.length() == 0) {
                            return false;
                        }

                        // The start time is taken before the player launches; the observer later
                        // uses it both for the ct field in seconds and for the stay duration.
                        final long startTime = System.currentTimeMillis();

                        // Opens the player with the decoded path, the landscape flag, the shared
                        // observe tag and fixed time-tracking keys.
                        ARouter.getInstance()
                                .build("/media/video/play")
                                .withString("video_path", videoPath)
                                .withBoolean("landscape", videoSize == 1)
                                .withString("action_observe_tag", TPR_VIDEO_ACTION_TAG + stamp)
                                .withString("time_process_key", "my_reserve")
                                .withString("time_process_tag", "TPR视频观看界面停留时长")
                                .withString("time_complete_tag", "完整观看次数")
                                .navigation();

                        // This effectively final copy exists because the lambda cannot capture
                        // videoPath after it was reassigned.
                        String finalVideoPath = videoPath;
                        // The callback receives pause and drag info and builds the event from
                        // values captured at route time. For example, startTime 10000 ms and a
                        // callback at 25500 ms give ct 10 and stay_duration 15, since integer
                        // division truncates 15.5.
                        VideoActionManager.INSTANCE.registerObserver(TPR_VIDEO_ACTION_TAG + stamp,
                                (pauseInfo, dragInfo) -> {
                                    // Without an activity there is no context for
                                    // UMAnalyticsHelper.onEvent, so the event is dropped.
                                    if (activity != null) {
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("ct", startTime / 1000L);
                                            jsonObject.put("teaid", teaId);
                                            jsonObject.put("stamp", stamp);
                                            jsonObject.put("stay_duration", (System.currentTimeMillis() - startTime) / 1000L);
                                            jsonObject.put("tpr_link", finalVideoPath);
                                            jsonObject.put("pause_info", pauseInfo);
                                            jsonObject.put("drag_info", dragInfo);

                                            UMAnalyticsHelper.onEvent(activity, "watch_appointment_list_tpr_video", jsonObject.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                        return true;
                    }
                });

        Route.instance()
                .register("/classroom/enter/:lessonid/:coursetype", new Route.Handler() {
                    @Override
                    public boolean handle(Activity activity, Param param) {
                        long lessonId = param.getLong(LESSON_ID);
                        int courseType = param.getInt("coursetype");

                        if (lessonId == 0) {
                            return false;
                        }

                        ClassRoomOption option = new ClassRoomOption(lessonId,
                                CourseType.fromCode(courseType));

                        new ClassroomActivityBuilder(activity, option).build();

                        return true;
                    }
                });

        Route.instance()
                .register("/onlineclass/enter/:lessonid", new Route.Handler() {
                    @Override
                    public boolean handle(Activity activity, Param param) {
                        long lessonId = param.getLong(LESSON_ID);

                        if (lessonId == 0) {
                            return false;
                        }

                        ClassRoomOption option = new ClassRoomOption(lessonId,
                                CourseType.fromCode(5));
                        // When the link is followed from inside ClassRoomNewActivity, the option's
                        // finish-parent flag is set; from any other activity it stays false.
                        option.setFinishParent(activity instanceof ClassRoomNewActivity);

                        new ClassroomActivityBuilder(activity, option).build();

                        return true;
                    }
                });

        // Always returns true, because the courseware request runs asynchronously; its outcome is
        // either a toast with the error or the picture viewer.
        Route.instance().register("/classroom/preview/old", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                long cid = param.getLong("cid");
                CourseWareOperation.getOfficialCourseWare(cid, new CourseWareOperation.OnGetOfficialCourseWare() {
                    @Override
                    public void onError(String error) {
                        RendavelToastUtils.instance.showShortToast(error);
                    }

                    @Override
                    public void onSuccess(ArrayList innerContents,
                                          boolean isEndShare) {
                        ArrayList<InnerPhoto> photos = new ArrayList<>();
                        // The raw list is cast to InnerContent elements, and each element
                        // contributes its photo.
                        for (InnerContent content : (ArrayList<InnerContent>) innerContents) {
                            photos.add(content.getInnerPhoto());
                        }

                        // An empty result opens nothing and shows no message.
                        if (!photos.isEmpty()) {
                            ArrayList<Picture> list = new ArrayList<>();
                            for (int i = 0; i < photos.size(); i++) {
                                list.add(new Picture(photos.get(i).getOrigin(),
                                        photos.get(i).isLocal()));
                            }

                            // The viewer starts at index 0; saving is allowed only when isEndShare
                            // is false.
                            ShowBigPictureActivity.Companion.launch(activity, list, null,
                                    new ShowBigPictureOption().setAllowSave(!isEndShare), 0);
                        }
                    }
                });
                return true;
            }
        });

        Route.instance()
                .register("/classroom/playback", new Route.Handler() {
                    @Override
                    public boolean handle(Activity activity, Param param) {
                        // Rewrites the incoming Param before forwarding: classType is copied to
                        // classroomVersion, playback is forced true, and avatarUrl is copied to
                        // peerAvatar. classroomType becomes 1 when OfflinePackageHelper.isAiMode
                        // accepts classType and 0 otherwise.
                        int classType = param.getInt("classType");
                        param.put("classroomVersion", classType);
                        param.put("playback", true);
                        param.put("peerAvatar", param.getString("avatarUrl"));
                        param.put("classroomType", OfflinePackageHelper.isAiMode(classType) ? 1 : 0);

                        // The same Param object, now carrying the added keys, is handed to the
                        // open-classroom route.
                        RouterConstants.INSTANCE.openRoute(activity, "/classroom/service/open/classroom", param);
                        return true;
                    }
                });
    }
}
