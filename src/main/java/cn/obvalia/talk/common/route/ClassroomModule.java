/*
 * Registers the classroom-related routes. These cover entering prepare and recording classes
 * through the classroom service, playing a tips video with watch analytics, and opening classroom
 * and online class screens by lesson id. They also show a course feedback dialog, preview
 * courseware images, open lesson material and forward playback. Most handlers decline with false
 * when a required id or URL is missing, and otherwise return true once navigation or a request has
 * been started. The prepare and recording routes pass the raw query part of the link, including
 * its leading "?", on to the service.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import cn.cydevex.framework.module.Module;
import cn.obvalia.junior.afterclass.dialog.ViceCourseFeedBackDialog;
import cn.obvalia.picture.ShowBigPictureActivity;
import cn.obvalia.talk.module.classroom.classroom.builder.ClassRoomOption;
import cn.obvalia.talk.module.classroom.classroom.builder.ClassroomActivityBuilder;
import cn.obvalia.talk.module.classroom.helper.OfflinePackageHelper;
import cn.obvalia.talk.module.course.operation.CourseWareOperation;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.mdeia.VideoActionManager;
import com.belrano.baselogic.whiteboard.model.InnerContent;
import com.obvalia.image.InnerPhoto;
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

public class ClassroomModule implements Module {

    private void registerRoutes() {

        Route.instance().register("/prepareclass/enter", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param params) {
                // The whole link URL is read here instead of named parameters, because the service
                // takes the query part as a single string.
                String url = params.getUrl();
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                // For a URL ending in "enter?lessonid=7&x=1", the substring from the index is
                // "?lessonid=7&x=1"; a URL with no "?" declines the route.
                int index = url.indexOf("?");
                if (index >= 0) {
                    String p = url.substring(index);
                    // The classroom service is looked up by its ARouter path and cast on each
                    // call; the module does not keep it.
                    ClassRoomService service = (ClassRoomService) ARouter.getInstance().build("/talk/service/classroom").navigation();
                    service.openPrepareClass(activity, p);
                    return true;
                }
                return false;
            }
        });
        Route.instance().register("/recordingclass/enter", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param params) {
                String url = params.getUrl();
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                // The URL is parsed as a Uri only to read the two ids; the raw query substring is
                // still what the service receives.
                Uri u = Uri.parse(url);
                int index = url.indexOf("?");
                if (index >= 0) {
                    String p = url.substring(index);
                    ClassRoomService service = (ClassRoomService) ARouter.getInstance().build("/talk/service/classroom").navigation();
                    String lessonId = u.getQueryParameter("lessonid");
                    String roomid = u.getQueryParameter("roomid");
                    // Both lessonid and roomid must be present; a non-numeric value declines the
                    // route.
                    if (TextUtils.isEmpty(lessonId) || TextUtils.isEmpty(roomid)) {
                        return false;
                    }
                    try {
                        service.openRecordingClass(activity, Long.parseLong(lessonId), Long.parseLong(roomid), p);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
        });

        Route.instance().register("/tipsvideo/enter", new Route.Handler() {
            // Builds one analytics event from the watch session. ct is the start time in seconds,
            // and stay_duration is whole seconds since the start; a start 95,400 ms ago gives 95.
            // Nothing is reported when activity is null, and a JSON error only prints the stack
            // trace.
            private static void reportTprWatch(Activity activity,
                                               long startTime, long teaId, long stamp,
                                               String tprLink, JSONArray pauseInfo, JSONArray dragInfo) {
                if (activity != null) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("ct", startTime / 1000);
                        object.put("teaid", teaId);
                        object.put("stamp", stamp);
                        object.put("stay_duration", (System.currentTimeMillis() - startTime) / 1000);
                        object.put("tpr_link", tprLink);
                        object.put("pause_info", pauseInfo);
                        object.put("drag_info", dragInfo);

                        UMAnalyticsHelper.reportEvent(activity, "watch_appointment_list_tpr_video", object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean handle(Activity activity, final Param params) {
                // Orientation defaults to 1, which asks the player for landscape; stamp and teaid
                // default to -1 when absent.
                String tprVideo = params.getString("tprVideo");
                int orientation = params.getInt("orientation", 1);
                long stamp = params.getLong("stamp", -1);
                long teaId = params.getLong("teaid", -1);
                if (tprVideo == null || tprVideo.length() == 0) {
                    return false;
                }
                try {
                    // The video link arrives URL-encoded and is decoded as UTF-8; Java always
                    // supports UTF-8, so the unchecked rethrow is not expected to run.
                    tprVideo = URLDecoder.decode(tprVideo, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }

                if (tprVideo == null || tprVideo.length() == 0) {
                    return false;
                }

                // Taken just before the player opens, so the reported stay duration runs from here
                // until the observer callback fires.
                long startTime = System.currentTimeMillis();

                // A separate final copy is needed because tprVideo is reassigned above, and a
                // lambda can only capture effectively final locals.
                final String tprVideoBak = tprVideo;
                // landscape is true only for orientation 1; the time process keys and tags are
                // passed to the player as fixed strings.
                ARouter.getInstance().build("/media/video/play")
                        .withString("video_path", tprVideo)
                        .withBoolean("landscape", orientation == 1)
                        .withString("action_observe_tag", "appointment_tpr_tag" + stamp)
                        .withString("time_process_key", "my_reserve")
                        .withString("time_process_tag", "TPR视频观看界面停留时长")
                        .withString("time_complete_tag", "完整观看次数")
                        .navigation();
                // The observer tag matches the player's observe tag, which has the stamp appended; a
                // missing stamp gives "appointment_tpr_tag-1".
                VideoActionManager.instance.registerObserver("appointment_tpr_tag" + stamp,
                        (pauseInfo, dragInfo) -> reportTprWatch(activity, startTime, teaId, stamp, tprVideoBak, pauseInfo, dragInfo));

                return true;
            }
        });

        // The course type number from the path goes through CourseType.fromValue as read; only a
        // zero lesson id declines the route.
        Route.instance().register("/classroom/enter/:lessonid/:coursetype", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param params) {
                long lessonID = params.getLong("lessonid");
                int courseType = params.getInt("coursetype");
                if (lessonID == 0) {
                    return false;
                }
                ClassroomActivityBuilder builder = new ClassroomActivityBuilder(activity,
                        new ClassRoomOption(lessonID, CourseType.fromValue(courseType))
                );
                builder.open();
                return true;
            }
        });

        // Works like the classroom route, but the course type is fixed to value 5 instead of being
        // taken from the path.
        Route.instance().register("/onlineclass/enter/:lessonid", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param params) {
                long lessonID = params.getLong("lessonid");
                if (lessonID == 0) {
                    return false;
                }
                ClassroomActivityBuilder builder = new ClassroomActivityBuilder(activity,
                        new ClassRoomOption(lessonID, CourseType.fromValue(5))
                );
                builder.open();
                return true;
            }
        });
        Route.instance().register("/improve/course/feedback", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                // All five values are put even when absent. A JSON error is printed, and the
                // dialog is still shown with whatever fields were put before it.
                JSONObject object = new JSONObject();
                try {
                    object.put("questionCount", param.getInt("questionCount"));
                    object.put("stamp", param.getLong("stamp"));
                    object.put("uid", param.getLong("uid"));
                    object.put("secid", param.getLong("secid"));
                    object.put("roomid", param.getLong("roomid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ViceCourseFeedBackDialog.Companion.show(object);
                return true;
            }
        });

        Route.instance().register("/classroom/preview/old", new Route.Handler() {
            @Override
            public boolean handle(final Activity activity, Param params) {
                // The handler returns true right after this call, whatever outcome the callback
                // later receives.
                CourseWareOperation.getOfficialCourseWare(params.getLong("cid"), new CourseWareOperation.OnGetOfficialCourseWare() {
                    @Override
                    public void onGetSuccess(ArrayList<InnerContent> arrayList, boolean isSteward) {
                        // Each content's photo becomes a Picture of its thumbnail and origin URLs;
                        // an empty list opens nothing.
                        ArrayList<InnerPhoto> photos = new ArrayList<>();
                        for (InnerContent content : arrayList) {
                            photos.add(content.getPhoto());
                        }
                        if (!photos.isEmpty()) {
                            ArrayList<Picture> pictures = new ArrayList<>();
                            for (int i = 0; i < photos.size(); ++i) {
                                pictures.add(new Picture(photos.get(i).getThumbnailUrl(), photos.get(i).getOriginUrl()));
                            }
                            // Saving is turned off whenever the callback reports isSteward.
                            ShowBigPictureActivity.open(activity, pictures, null, new ShowBigPictureOption()
                                    .setSaveEnabled(!isSteward), 0);
                        }
                    }

                    @Override
                    public void onGetFailure(String msg) {
                        // On failure, the message supplied by the courseware lookup is shown as a
                        // short toast.
                        RendavelToastUtils.INSTANCE.showShort(msg);
                    }
                });
                return true;
            }
        });

        Route.instance().register("/class/lesson/material", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param params) {
                // No id check is made here; whatever getLong returns for course_ware_id is
                // forwarded.
                ARouter.getInstance().build("/junior_afterclass/material/lesson")
                        .withLong("course_ware_id",
                                params.getLong("course_ware_id"))
                        .navigation();
                return true;
            }
        });
        Route.instance().register("/classroom/playback", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                // classType is copied into classroomVersion and also decides classroomType: 1 when
                // OfflinePackageHelper.isAiType accepts it, otherwise 0. The incoming Param is
                // changed in place and forwarded whole, so its other values, avatarUrl included,
                // reach the service route too.
                int classType = param.getInt("classType");
                param.put("classroomVersion", classType);
                param.put("playback", true);
                param.put("peerAvatar", param.getString("avatarUrl"));
                param.put("classroomType", OfflinePackageHelper.isAiType(classType) ? 1 : 0);
                RouterConstants.INSTANCE.openRoute(activity, "/talk/service/open/classroom", param);
                return true;
            }
        });
    }

    @Override
    public void init() {
        registerRoutes();
    }
}
