/*
 * Keeps a lesson's coursewares and the current courseware in step with a shared whiteboard state
 * that is sent to and received from the server. Page steps through the CourseWareController, or
 * switchCourseWare, update courseWareStatus and call loadCurrentCourseWare. That method fetches
 * the inner contents when they are empty, passes them to the OnUpdateClassPhotos listener, and
 * preloads their photos one at a time and their web pages through WVCoursewareManager. Local edits
 * enter WhiteBoardDrawStateControlLoop through addDrawState; on a version conflict they are
 * rebuilt from the server copy and resent. States from the server go to OnSetWhiteBoardDrawInfo
 * only while the loop is not sending.
 */
package cn.obvalia.talk.module.classroom.classroom.whiteboard.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.DiskLruCacheUtil;
import cn.cydevex.webimage.ImageLoader;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.obvalia.talk.module.classroom.classroom.TkLogInterface;
import cn.obvalia.talk.module.classroom.classroom.operation.ClassroomOperation;
import cn.obvalia.talk.module.classroom.classroom.whiteboard.ClassRoomWhiteBoardControllerView;
import cn.obvalia.talk.module.classroom.classroom.whiteboard.model.WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend;
import cn.obvalia.talk.module.classroom.model.ClassRoomCourseWareStatus;
import cn.obvalia.talk.module.classroom.model.Lesson;
import cn.obvalia.talk.module.course.operation.CourseWareOperation;
import cn.obvalia.talk.utils.statistics.RendaVelStatistics;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.whiteboard.model.DrawInfo;
import com.belrano.baselogic.whiteboard.model.DrawPositionControlInfo;
import com.belrano.baselogic.whiteboard.model.InnerContent;
import com.belrano.baselogic.whiteboard.model.InnerWeb;
import com.obvalia.course.courseware.CourseWare;
import com.obvalia.image.InnerPhoto;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logging goes through log, which writes only after setLogTag has given a non-empty tag.
 */
public class WhiteBoardManager implements TkLogInterface {
    private Lesson lesson;

    private ArrayList<CourseWare> courseWares;
    private ClassRoomCourseWareStatus courseWareStatus;
    private CourseWare currentCourseWare;
    private OnUpdateClassPhotos updateClassPhotosListener;
    private OnSetWhiteBoardDrawInfo drawInfoListener;
    private ArrayList<InnerContent> innerContents;
    private WhiteBoardDrawStateControlLoop drawStateControlLoop;
    /**
     * Sent with every setMultiWhiteBoard call; it stays 0.0 until setScale is called.
     */
    private double scale;
    private String logTag = "";

    /**
     * Conflict resends left for the current change. Each conflict spends one, and success or
     * running out resets it to 5, so six conflicts in a row give five resends and then a give-up
     * on the sixth.
     */
    private int retryCount = 5;
    /**
     * Set true when a conflict arrives and false when the queue drains. onSuccess uses it to
     * choose between merging the next queued change into the state just sent or sending that
     * change as it is.
     */
    private boolean sending = false;

    private WVCoursewareManager wvCoursewareManager;

    private Activity activity;

    public WhiteBoardManager(Activity activity, Lesson lesson, WVCoursewareManager wvCoursewareManager) {
        this.activity = activity;
        // Must run before the controller is used, because toPrevious and toNext read courseWares,
        // currentCourseWare and courseWareStatus, which this call fills from the lesson.
        setLesson(lesson);

        drawStateControlLoop = new WhiteBoardDrawStateControlLoop();

        courseWareController = new ClassRoomWhiteBoardControllerView.CourseWareController() {
            @Override
            public boolean toPrevious() {
                // indexOf returns -1 when currentCourseWare is not in the list, so "<= 0" refuses
                // the step both on the first item and when the current item is missing.
                if (courseWares.indexOf(currentCourseWare) <= 0) {
                    return false;
                }
                currentCourseWare = courseWares.get(courseWares.indexOf(currentCourseWare) - 1);
                courseWareStatus.setCourseWareId(currentCourseWare.getId());
                // isNext false tells the OnUpdateClassPhotos listener that the move went
                // backwards.
                loadCurrentCourseWare(false, true, false);
                return true;
            }

            @Override
            public boolean toNext() {
                // If the list is non-empty and does not hold currentCourseWare, indexOf gives -1,
                // which is not size - 1. The step then lands on index 0. For an empty list, -1
                // equals size - 1 and the step is refused.
                if (courseWares.indexOf(currentCourseWare) == courseWares.size() - 1) {
                    return false;
                }
                currentCourseWare = courseWares.get(courseWares.indexOf(currentCourseWare) + 1);
                courseWareStatus.setCourseWareId(currentCourseWare.getId());
                loadCurrentCourseWare(true, true, false);
                return true;
            }
        };
        this.wvCoursewareManager = wvCoursewareManager;
    }

    /**
     * Declared after the constructor but assigned in it, so it is non-null once construction
     * finishes.
     */
    private ClassRoomWhiteBoardControllerView.CourseWareController courseWareController;

    /**
     * 预加载课件中的图片和网页
     * @param innerContents 需要预加载的课件的内容
     */
    private void preloadInnerContents(final ArrayList<InnerContent> innerContents) {
        // A null list preloads nothing.
        if (null != innerContents) {
            ArrayList<InnerPhoto> innerPhotos = new ArrayList<>();
            ArrayList<InnerWeb> innerWebs = new ArrayList<>();
            for (int i = 0; i < innerContents.size(); i++) {
                InnerContent innerContent = innerContents.get(i);
                // Every content adds its photo, even a null one; only contents of type 1 also add
                // their web part.
                innerPhotos.add(innerContent.getInnerPhoto());
                if (innerContent.getType() == 1) {
                    innerWebs.add(innerContent.getInnerWeb());
                }
            }

            // The photo chain starts its first download and continues from callbacks, while all
            // web parts are handed to WVCoursewareManager in one call.
            preloadPhotos(innerPhotos);
            preloadWebs(innerWebs);
        }
    }

    // 依次下载图片，每张下载结束后再下载下一张
    private void preloadPhotos(final ArrayList<InnerPhoto> innerPhotos) {
        // Recursion ends when the list has been consumed from its head.
        if (innerPhotos != null && !innerPhotos.isEmpty()) {
            final InnerPhoto innerPhoto = innerPhotos.get(0);
            // For the servicer, the cached image is removed first, so the preload downloads it
            // again.
            if (BaseApp.isServicer()) {
                DiskLruCacheUtil.getInstance().remove(innerPhoto.getCacheKey());
            }
            try {
                final long timeStart = System.currentTimeMillis();
                log("pre download : " + innerPhoto.getUrl());
                // Only onFinish removes the head and recurses, so the next photo starts only after
                // the loader reports finish for this one.
                ImageLoaderImpl.getInstance().preload(innerPhoto.getUrl(), new ImageLoader.OnLoadProcess() {
                    @Override
                    public void onStart(String url) {
                        log("pre download start : " + url);
                    }

                    @Override
                    public void onCancel(String url) {
                        log("pre download canceled : url = " + url);
                    }

                    @Override
                    public void onFail(String url, String des) {
                        log("pre download failed : url = " + url + "; " + des);
                    }

                    @Override
                    public void onFinish(boolean success, Bitmap bmp, String url) {
                        // Elapsed milliseconds since this photo's preload was requested, reported
                        // with code 3 on success and 4 otherwise.
                        int duration = (int) (System.currentTimeMillis() - timeStart);
                        if (success) {
                            log("pre download success : " + url);
                            RendaVelStatistics.reportImageLoad(3, duration, null);
                        } else {
                            log("pre download failed : " + url);
                            RendaVelStatistics.reportImageLoad(4, duration, null);
                        }
                        // This mutates the list passed in, which is why callers build or copy a
                        // list just for the preload.
                        innerPhotos.remove(0);
                        preloadPhotos(innerPhotos);
                    }
                });
            } catch (StackOverflowError error) {
                // A StackOverflowError thrown while starting the load is shown as a toast of its
                // message instead of propagating.
                RendavelToastUtils.INSTANCE.showToast(error.getMessage());
            }
        }
    }

    private void preloadWebs(final ArrayList<InnerWeb> innerfileUrls) {
        wvCoursewareManager.preload(innerfileUrls);
    }

    public ClassRoomWhiteBoardControllerView.CourseWareController getCourseWareController() {
        return courseWareController;
    }

    /**
     * 切换当前课件
     * @param courseWare 切换的课件
     * @param innerContent 切换的课件内容
     * @param index 切换的课件位置
     */
    public void switchCourseWare(final CourseWare courseWare, final InnerContent innerContent, final int index) {
        // Coursewares are compared by id, not by reference.
        if (courseWare.getId() != this.currentCourseWare.getId()) {
            // The switch happens only if the target id is in courseWares; otherwise nothing
            // changes.
            for (CourseWare cw :
                    this.courseWares) {
                if (cw.getId() == courseWare.getId()) {
                    currentCourseWare = cw;
                    courseWareStatus.setCourseWareId(currentCourseWare.getId());
                    // The selected page index is stored only when the courseware changes. On the
                    // same courseware, only the draw state carries it.
                    courseWareStatus.setSelectedIndex(index);
                    // isFromSwitch true lets the listener tell a direct switch from a page step.
                    loadCurrentCourseWare(false, true, true);
                    return;
                }
            }
        } else {
            // On the same courseware, the page is selected locally and a kChangeUrl change that
            // needs an ack is queued. The change takes its page from
            // courseWare.getInnerContents().get(index), so index must be in range or get throws.
            if (null != drawInfoListener) {
                drawInfoListener.onSelectInner(innerContent, index);
            }
            addDrawState(true, null, null, null, courseWare.getInnerContents().get(index), courseWare.getId(),
                    WhiteBoardDrawStateToSend.DrawStateChangeType.kChangeUrl);
        }
    }

    public ClassRoomCourseWareStatus getCourseWareStatus() {
        return courseWareStatus;
    }

    public ArrayList<InnerContent> getInnerContents() {
        // Callers always get a list, empty before any courseware has loaded.
        return innerContents == null ? new ArrayList<>() : innerContents;
    }

    /**
     * 设置课件内容
     * @param innerContent 需要设置的课件内容
     * @param index 需要设置的课件位置
     */
    public void setOfficialCourseWare(InnerContent innerContent, int index) {
        // The ids come from the current courseWareStatus and lesson, so the status must already
        // point at the intended courseware.
        CourseWareOperation.setOfficialCourseWare(activity,
                courseWareStatus.getClassId(),
                courseWareStatus.getCourseWareId(), lesson.getLessonId(), innerContent.getId(), index,
                new CourseWareOperation.OnSetOfficialCourseWare() {

                    @Override
                    public void onFailed(String errMsg) {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
    }

    public CourseWare getCurrentCourseWare() {
        return currentCourseWare;
    }

    /**
     * Replaces the list, current item and status from the lesson; queued draw states in
     * drawStateControlLoop are left as they are.
     */
    public void setLesson(Lesson lesson) {
        this.lesson = lesson;
        courseWares = this.lesson.getCourseWares();
        currentCourseWare = this.lesson.getCurrentCourseWare();
        courseWareStatus = this.lesson.getCourseWareStatus();
    }

    public WVCoursewareManager getWVCoursewareManager() {
        return wvCoursewareManager;
    }

    public void setOnSetWhiteBoardDrawInfo(OnSetWhiteBoardDrawInfo drawInfoListener) {
        this.drawInfoListener = drawInfoListener;
    }

    public void setOnUpdateClassPhotos(OnUpdateClassPhotos updateClassPhotosListener) {
        this.updateClassPhotosListener = updateClassPhotosListener;
    }

    /**
     * 设置课件数据
     * @param versionId 当前白板数据的versionId
     * @param worksString 返回的课件数据
     */
    public void setDrawStateFromService(int versionId, String worksString) {
        // The state is stored in the loop whether or not it is applied now; the returned flag
        // marks it as newly set.
        boolean isNewSetJson = drawStateControlLoop.offerFromService(new WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateFromService(versionId, worksString));
        // While a send is in flight the state waits in the loop. It is applied after the queue
        // drains, through applyDrawStateFromService or through onSuccess calling back here.
        if (!drawStateControlLoop.isSending()) {
            // The servicer never receives isNewSetJson true.
            applyDrawStateFromService(isNewSetJson && !BaseApp.isServicer());
        }
    }

    /**
     * 设置当前课件数据
     * @param isNewSetJson 是否为新设置的数据
     */
    private void applyDrawStateFromService(boolean isNewSetJson) {
        // Reads whatever state the loop holds; null means nothing has been received, and nothing
        // changes.
        WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateFromService drawStateFromService = drawStateControlLoop.getDrawStateFromService();
        if (drawStateFromService != null) {
            try {
                int json_id = drawStateFromService.getVersion();
                // The version is adopted before parsing, so the next send carries it even if
                // parsing fails later.
                drawStateControlLoop.setVersion(json_id);

                JSONObject jsonObject = new JSONObject(drawStateFromService.getDrawState());

                // optLong returns 0 when coursewareid is missing.
                long wb_id = jsonObject.optLong("coursewareid");
                // InnerContent.fromJson is fed an "origin" key copied from "imageurl", so both
                // keys hold the image address.
                jsonObject.put("origin", jsonObject.optString("imageurl"));
                InnerContent currentLessonWhiteboard = InnerContent.fromJson(jsonObject);
                // If the state names another courseware that is in courseWares, it becomes
                // current; if it is not found, the current one stays.
                if (currentCourseWare.getId() != wb_id) {
                    for (CourseWare cw :
                            courseWares) {
                        if (cw.getId() == wb_id) {
                            currentCourseWare = cw;
                            // A new status object replaces the old one, so a selected index stored
                            // earlier is not carried over.
                            courseWareStatus = new ClassRoomCourseWareStatus(lesson.getClassId(), currentCourseWare.getId());
                            break;
                        }
                    }
                }
                // Nothing is drawn without a listener, though the courseware switch above has
                // already taken effect.
                if (null != drawInfoListener) {
                    drawInfoListener.onSetWhiteboard(currentLessonWhiteboard, isNewSetJson);

                    JSONArray sPaths = null;

                    // optString returns an empty string when "paths" is absent, which leaves
                    // sPaths null and draws no strokes.
                    String paths = jsonObject.optString("paths");
                    if (!TextUtils.isEmpty(paths)) {
                        sPaths = new JSONArray(paths);
                    }
                    // Clearing before adding makes the board show exactly the server's paths, not
                    // a mix with older strokes.
                    drawInfoListener.onClearDrawInfo();
                    if (null != sPaths && sPaths.length() > 0) {
                        for (int i = 0; i < sPaths.length(); i++) {
                            // Each element is itself a JSON string, so it is parsed a second time
                            // into a DrawInfo.
                            String sPath = sPaths.getString(i);
                            DrawInfo drawInfo = new DrawInfo().parse(new JSONObject(sPath));
                            drawInfoListener.onAddDrawInfo(drawInfo);
                        }
                    }

                    // The view area is applied only when present; otherwise the listener keeps its
                    // current position.
                    if (jsonObject.has("viewarea")) {
                        DrawPositionControlInfo controlInfo = new DrawPositionControlInfo()
                                .parse(jsonObject.optJSONObject("viewarea"))
                        ;
                        drawInfoListener.onSetPositionControl(controlInfo);
                    }
                }
            } catch (JSONException e) {
                // A JSON error stops at the failing step, so the listener may already have
                // received part of the state.
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送当前课件数据
     * @param willSendDrawState 即将发送的数据
     */
    private void sendDrawState(final WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend willSendDrawState) {
        // A state needing an ack shows the progress HUD. onSuccess, onFailed or running out of
        // retries dismisses it.
        if (willSendDrawState.isNeedSendAck()) {
            XCProgressHUD.show(activity);
        }
        // The loop's version goes with the state. A server mismatch comes back through onConflict
        // with the server's current state.
        ClassroomOperation.setMultiWhiteBoard(lesson.getRoomId(),
                willSendDrawState.getDrawInfos(),
                willSendDrawState.getPositionControlInfo(),
                willSendDrawState.getWhiteboard(),
                scale,
                willSendDrawState.getCourseWareId(), drawStateControlLoop.getVersion(), new ClassroomOperation.OnSetMultiWhiteBoard() {
            @Override
            public void onConflict(String json) {
                // Marks a conflict round so a later onSuccess merges queued changes into the state
                // it sent.
                sending = true;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int json_id = jsonObject.optInt("version");
                    drawStateControlLoop.setVersion(json_id);
                    // "drawstate" holds the board as a JSON string, parsed again below.
                    String sWorksInfo = new JSONObject(json).optString("drawstate");

                    JSONObject jsonObject1 = new JSONObject(sWorksInfo);

                    // Defaults come from the local change. Only the servicer keeps them; other
                    // users replace them with the server's values below.
                    DrawPositionControlInfo drawPositionControlInfo = willSendDrawState.getPositionControlInfo();
                    long wb_id = willSendDrawState.getCourseWareId();
                    JSONArray sPaths = null;
                    InnerContent currentLessonWhiteboard = willSendDrawState.getWhiteboard();

                    // Paths always come from the server copy, so strokes made elsewhere are kept.
                    if (jsonObject1.has("paths")) {
                        sPaths = new JSONArray(jsonObject1.optString("paths"));//从正式的json里拿
                    }

                    // Non-servicers take the view area, courseware id and page from the server; a
                    // missing viewarea becomes null.
                    if (!BaseApp.isServicer()) {
                        if (jsonObject1.has("viewarea")) {
                            drawPositionControlInfo = new DrawPositionControlInfo()
                                    .parse(jsonObject1.optJSONObject("viewarea"))
                            ;
                        } else {
                            drawPositionControlInfo = null;
                        }
                        wb_id = jsonObject1.optLong("coursewareid");
                        jsonObject1.put("origin", jsonObject1.optString("imageurl"));
                        currentLessonWhiteboard = InnerContent.fromJson(jsonObject1);
                    }

                    ArrayList<DrawInfo> paths = new ArrayList<>();
                    if (null != sPaths && sPaths.length() > 0) {
                        for (int i = 0; i < sPaths.length(); i++) {
                            String sPath = sPaths.getString(i);
                            DrawInfo drawInfo = new DrawInfo().parse(new JSONObject(sPath));
                            paths.add(drawInfo);
                        }
                    }

                    // Replays the local change on the server's paths. With 3 server paths,
                    // kAddDrawInfo resends 4 and kClearDrawInfo resends 0; kChangeUrl and
                    // kChangSize leave the paths as they are.
                    if (willSendDrawState.getChangeType() == WhiteBoardDrawStateToSend.DrawStateChangeType.kAddDrawInfo) {
                        paths.add(willSendDrawState.getDrawInfo());//把刚才绘制的笔迹加到路径中
                    } else if (willSendDrawState.getChangeType() == WhiteBoardDrawStateToSend.DrawStateChangeType.kClearDrawInfo) {
                        paths.clear();
                    } else if (willSendDrawState.getChangeType() == WhiteBoardDrawStateToSend.DrawStateChangeType.kChangeUrl) {
                    } else if (willSendDrawState.getChangeType() == WhiteBoardDrawStateToSend.DrawStateChangeType.kChangSize) {

                    }

                    // The rebuilt state keeps the original ack flag, stroke and change type, so a
                    // retry can replay it again.
                    WhiteBoardDrawStateToSend newDrawState = new WhiteBoardDrawStateToSend(willSendDrawState.isNeedSendAck(), paths,
                            willSendDrawState.getDrawInfo(), drawPositionControlInfo, currentLessonWhiteboard, wb_id, willSendDrawState.getChangeType());

                    // Each conflict resends the rebuilt state until retryCount reaches 0.
                    if (retryCount > 0) {
                        retryCount--;
                        sendDrawState(newDrawState);
                    } else {
                        // Out of retries: the HUD is closed and the counter reset, so the merged
                        // send below gets a fresh five retries.
                        XCProgressHUD.dismiss(activity);
                        retryCount = 5;

                        // A queued change is merged into the rebuilt state and sent. With an empty
                        // queue both sending flags clear, and any waiting server state is applied
                        // with isNewSetJson false.
                        WhiteBoardDrawStateToSend last = drawStateControlLoop.poll();

                        if (last == null) {
                            drawStateControlLoop.setSending(false);
                            sending = false;
                            applyDrawStateFromService(false);
                        } else {
                            mergeDrawState(last, newDrawState);
                            sendDrawState(newDrawState);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String json) {
                // Success ends the retry series for this state whether or not it was a resend.
                XCProgressHUD.dismiss(activity);
                retryCount = 5;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int json_id = jsonObject.optInt("version");
                    // The server's new version is stored before the next send, so that send is
                    // checked against it.
                    drawStateControlLoop.setVersion(json_id);
                    WhiteBoardDrawStateToSend last = drawStateControlLoop.poll();
                    if (last == null) {
                        drawStateControlLoop.setSending(false);
                        sending = false;
                        // With the queue empty, the server's state is passed to
                        // setDrawStateFromService. The loop is no longer marked sending, so it is
                        // applied at once.
                        String sWorksInfo = new JSONObject(json).optString("drawstate");
                        setDrawStateFromService(json_id, sWorksInfo);
                    } else {
                        // After a conflict round, the queued change is applied onto the state just
                        // sent and the result resent; sending stays true until the queue drains.
                        // Otherwise the queued change goes out as it is.
                        if (sending) {
                            mergeDrawState(last, willSendDrawState);
                            sendDrawState(willSendDrawState);
                        } else {
                            sendDrawState(last);
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailed(String errorMassage) {
                // Only the loop's sending flag is cleared, so the next addDrawState starts a new
                // send; queued entries and the sending field are left as they are.
                XCProgressHUD.dismiss(activity);
                drawStateControlLoop.setSending(false);
            }
        });
    }

    /**
     * 把一次白板变化合并到另一份待发送的数据中
     * @param innerContent 白板变化
     * @param lastDrawState 合并到的数据
     */
    private void mergeDrawState(WhiteBoardDrawStateToSend innerContent, WhiteBoardDrawStateToSend lastDrawState) {
        // Applies one change onto the target state. A target with 2 paths given kAddDrawInfo ends
        // with 3, and its latest stroke becomes the added one.
        if (innerContent.getChangeType() == WhiteBoardDrawStateToSend.DrawStateChangeType.kAddDrawInfo) {
            lastDrawState.getDrawInfos().add(innerContent.getDrawInfo());
            lastDrawState.setDrawInfo(innerContent.getDrawInfo());
        } else if (innerContent.getChangeType() == WhiteBoardDrawStateToSend.DrawStateChangeType.kClearDrawInfo) {
            lastDrawState.getDrawInfos().clear();
        } else if (innerContent.getChangeType() == WhiteBoardDrawStateToSend.DrawStateChangeType.kChangeUrl) {
            // The page and courseware id move together, so the server gets a matching pair.
            lastDrawState.setWhiteboard(innerContent.getWhiteboard(), innerContent.getCourseWareId());
        } else if (innerContent.getChangeType() == WhiteBoardDrawStateToSend.DrawStateChangeType.kChangSize) {
            lastDrawState.setPositionControlInfo(innerContent.getPositionControlInfo());
        }
        // The target takes the merged change type, so a later conflict replays that change, not
        // the earlier one.
        lastDrawState.setChangeType(innerContent.getChangeType());
    }

    /**
     * 白板数据写入drawStateControlLoop
     * @param drawInfo 绘制信息
     * @param drawInfos 全部绘制信息合集
     * @param positionControlInfo 白班位置
     * @param whiteboard 白板信息
     * @param courseware_id 课件id（又名白板id）
     * @param changeType 变化类型
     */
    public void addDrawState(boolean needSendAck,
                  DrawInfo drawInfo, ArrayList<DrawInfo> drawInfos,
                  DrawPositionControlInfo positionControlInfo,
                  InnerContent whiteboard, long courseware_id, WhiteBoardDrawStateToSend.DrawStateChangeType changeType) {
        // Every change is queued first, even when it is sent at once.
        drawStateControlLoop.add(new WhiteBoardDrawStateToSend(needSendAck, drawInfos, drawInfo, positionControlInfo, whiteboard, courseware_id, changeType));
        // When the loop is idle, the oldest queued change is sent. Otherwise this one waits for
        // the success or conflict callbacks to pick it up.
        if (!drawStateControlLoop.isSending()) {
            sendDrawState(drawStateControlLoop.poll());
            // The loop is marked sending right after the request starts, so later changes queue
            // behind it.
            drawStateControlLoop.setSending(true);
            // Pen use is reported only for non-servicers and only when their stroke starts a send,
            // not when it is queued.
            if (!BaseApp.isServicer() && changeType == WhiteBoardDrawStateToSend.DrawStateChangeType.kAddDrawInfo) {
                UMAnalyticsHelper.reportEvent(activity, "Mini_Classroom", "学生画笔使用");
            }
        }
    }

    public interface OnUpdateClassPhotos {
        /**
         * Receives the loaded page list; isNext, isNeedAnimators and isFromSwitch pass through
         * unchanged from loadCurrentCourseWare.
         */
        void onUpdateClassPhotos(ArrayList<InnerContent> innerContents, boolean isNext, boolean isNeedAnimators, boolean isFromSwitch);
    }

    public void setLogTag(@NotNull String tag) {
        logTag = tag;
    }

    public void log(@NotNull String message) {
        // Empty tags or messages are dropped silently.
        if (!TextUtils.isEmpty(logTag) && !TextUtils.isEmpty(message)) {
            TKLog.log(logTag, message);
        }
    }

    public void setScale(double scale) {
        // Takes effect from the next send; states already sent keep the old value.
        this.scale = scale;
    }

    /**
     * 跳转课件
     * @param isNext 下一页还是上一页
     * @param isNeedAnimators 是否需要动画
     * @param isFromSwitch 是否为切换课件
     */
    public void loadCurrentCourseWare(final boolean isNext, final boolean isNeedAnimators, final boolean isFromSwitch) {
        // With no current courseware there is nothing to load and the listener is not called.
        if (currentCourseWare == null) {
            return;
        }
        // Empty contents are fetched from the server behind the HUD; a failure only closes the
        // HUD, and the listener is not called.
        if (currentCourseWare.getInnerContents().isEmpty()) {
            XCProgressHUD.show(activity);
            CourseWareOperation.getOfficialCourseWare(activity, currentCourseWare.getSource(), currentCourseWare.getSourceId(),
                    currentCourseWare.getId(), new CourseWareOperation.OnGetOfficialCourseWare() {
                        @Override
                        public void onFailed(String errorMassage) {
                            XCProgressHUD.dismiss(activity);
                        }

                        @Override
                        public void onSuccess(ArrayList<InnerContent> innerContents, boolean isInner) {
                            XCProgressHUD.dismiss(activity);
                            // The fetched list is stored in the innerContents field and handed to
                            // the listener.
                            WhiteBoardManager.this.innerContents = innerContents;

                            // The preload gets a copy, so this list is not changed by it.
                            preloadInnerContents(new ArrayList<>(WhiteBoardManager.this.innerContents));
                            if (updateClassPhotosListener != null) {
                                updateClassPhotosListener.onUpdateClassPhotos(innerContents, isNext, isNeedAnimators, isFromSwitch);
                            }
                        }
                    });
        } else {
            // Contents already on the courseware are used directly, with no request and no HUD.
            innerContents = currentCourseWare.getInnerContents();
            preloadInnerContents(new ArrayList<>(innerContents));
            if (updateClassPhotosListener != null) {
                updateClassPhotosListener.onUpdateClassPhotos(innerContents, isNext, isNeedAnimators, isFromSwitch);
            }
        }
    }

    /**
     * applyDrawStateFromService calls onSetWhiteboard, then onClearDrawInfo, then onAddDrawInfo
     * once per path, and last onSetPositionControl when a view area exists. switchCourseWare calls
     * onSelectInner.
     */
    public interface OnSetWhiteBoardDrawInfo {
        void onSetWhiteboard(InnerContent currentLessonWhiteboard, boolean isNewSetJson);

        void onSetPositionControl(DrawPositionControlInfo positionControlInfo);

        void onClearDrawInfo();

        void onAddDrawInfo(DrawInfo drawInfo);

        void onSelectInner(InnerContent whiteboard, int selectedInner);
    }
}
