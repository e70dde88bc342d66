/*
 * Keeps a classroom whiteboard's draw state in step with the server and supplies courseware pages
 * to the UI. Local changes from sendDrawInfoChange are queued in a WhiteBoardDrawStateControlLoop
 * and sent one at a time through sendDrawState. The callbacks of sendDrawState poll the next
 * queued change; on a version conflict they rebuild the change on top of the server's state and
 * resend it. Server states arriving through onServiceDrawState are stored in the loop, and
 * applyServiceDrawState replays them to the OnSetWhiteBoardDrawInfo listener only while no send is
 * in flight. Courseware switching goes through loadCourseWare, which reports page lists to the
 * OnUpdateClassPhotos listener and starts preloading their images and web packages.
 */
package com.rendavel.classroom.old.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.rendavel.classroom.interfaces.TkLogInterface;
import com.rendavel.classroom.old.model.ClassRoomCourseWareStatus;
import com.rendavel.classroom.old.model.Lesson;
import com.rendavel.classroom.old.operation.ClassroomOperation;
import com.rendavel.classroom.old.operation.CourseWareOperation;
import com.rendavel.classroom.old.whiteboard.CourseWareController;
import com.rendavel.classroom.old.whiteboard.WhiteBoardDrawStateControlLoop;
import com.rendavel.classroom.statistics.RendaVelStatistics;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.whiteboard.model.DrawInfo;
import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo;
import com.obvalia.baselogic.whiteboard.model.InnerContent;
import com.obvalia.baselogic.whiteboard.model.InnerWeb;
import com.obvalia.course.courseware.CourseWare;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.image.imageloader.ImageLoader;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.cache.RemoteFileDiskCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteBoardManager implements TkLogInterface {
    /**
     * Receives replayed server state in a fixed order from applyServiceDrawState: onDrawContent,
     * then onClearDraw, then onDrawInfo once per stored stroke, then onViewArea if the state has a
     * view area. onContentPage is called instead when a page of the current courseware is selected
     * locally.
     */
    public interface OnSetWhiteBoardDrawInfo {
        void onDrawContent(InnerContent content, boolean stamp);

        void onDrawInfo(DrawInfo drawInfo);

        void onViewArea(DrawPositionControlInfo positionControlInfo);

        void onClearDraw();

        void onContentPage(InnerContent content, int page);
    }

    /**
     * Called with the page list each time loadCourseWare resolves, whether the pages came from the
     * courseware itself or from a server fetch; the three flags are passed through unchanged from
     * the loadCourseWare call.
     */
    public interface OnUpdateClassPhotos {
        void onPhotosUpdated(ArrayList<InnerContent> contents, boolean rightSlide, boolean transform,
                             boolean resetPage);
    }

    private final Activity activity;
    private final WhiteBoardDrawStateControlLoop drawStateLoop;
    private final CourseWareController courseWareController;
    private Lesson lesson;
    /**
     * Replaced with a new object when a server state switches chapter, but changed in place when
     * the local user switches courseware.
     */
    private ClassRoomCourseWareStatus courseWareStatus;
    /**
     * Pages of the current courseware; null until the first loadCourseWare, which getContents
     * hides behind an empty list.
     */
    private ArrayList<InnerContent> contents;
    /**
     * Conflict retries left for the current send: each onFailure takes one, and a success or an
     * exhausted run resets it to 5.
     */
    private int retryCount = 5;
    /**
     * Set once a send hits a conflict and cleared only when the queue empties; while it is set,
     * onSuccess folds the next queued change into the state just sent instead of sending the
     * queued change on its own.
     */
    private boolean sending = false;
    private ArrayList<CourseWare> courseWares;
    private CourseWare courseWare;
    private OnSetWhiteBoardDrawInfo drawInfoListener;
    private OnUpdateClassPhotos photoListener;
    /**
     * Sent with every draw state; stays 0.0 until setScale is called.
     */
    private double scale;
    private final WVCoursewareManager webCoursewareManager;
    /**
     * While empty, logInfo writes nothing.
     */
    private String logTag = "";

    public WhiteBoardManager(Activity activity, Lesson lesson, WVCoursewareManager webCoursewareManager) {
        this.activity = activity;
        // setLesson only reads the lesson, so it does not need the draw loop or controller that
        // are built after it.
        setLesson(lesson);
        drawStateLoop = new WhiteBoardDrawStateControlLoop();
        // isReadOnly steps to the next courseware in the lesson's list and isInteractive to the
        // previous one, each updating the status chapter and reloading pages; at the end of the
        // list in that direction each returns false and changes nothing.
        courseWareController = new CourseWareController() {
            @Override
            public boolean isReadOnly() {
                // Example: with three coursewares and the current one at index 1, this moves to
                // index 2 and loads with rightSlide true; at index 2 it returns false.
                if (courseWares.indexOf(courseWare) == courseWares.size() - 1) {
                    return false;
                }
                courseWare = courseWares.get(courseWares.indexOf(courseWare) + 1);
                courseWareStatus.setChapterId(courseWare.getChapterId());
                loadCourseWare(true, true, false);
                return true;
            }

            @Override
            public boolean isInteractive() {
                // Index 0 is the first courseware, and -1 means the current one is not in the
                // list; both stop here.
                if (courseWares.indexOf(courseWare) <= 0) {
                    return false;
                }
                courseWare = courseWares.get(courseWares.indexOf(courseWare) - 1);
                courseWareStatus.setChapterId(courseWare.getChapterId());
                loadCourseWare(false, true, false);
                return true;
            }
        };
        this.webCoursewareManager = webCoursewareManager;
    }

    /**
     * The photo list gets one entry per page, but only pages whose type is 1 also add a web
     * package.
     */
    private void preloadContents(ArrayList<InnerContent> imageContents) {
        if (imageContents == null) {
            return;
        }

        ArrayList<InnerPhoto> innerPhotos = new ArrayList<>();
        ArrayList<InnerWeb> innerWebs = new ArrayList<>();

        for (int j = 0; j < imageContents.size(); j++) {
            InnerContent content = imageContents.get(j);
            innerPhotos.add(content.getInnerPhoto());
            if (content.getType() == 1) {
                innerWebs.add(content.getInnerWeb());
            }
        }

        // Photos are fetched one after another in the background; web packages go to the web
        // courseware manager in a single call.
        preloadPhoto(innerPhotos);
        preloadWeb(innerWebs);
    }

    /**
     * Loads the head of the list; the completion callback removes it and recurses, so the list is
     * consumed one image at a time and an empty list ends the chain.
     */
    private void preloadPhoto(final ArrayList<InnerPhoto> im) {
        if (im == null || im.isEmpty()) {
            return;
        }

        InnerPhoto innerPhoto = im.get(0);
        // On tablets the cached file for the head page's audio is deleted before each image load.
        if (BaseApp.isTablet()) {
            RemoteFileDiskCache.deleteCachedFile(innerPhoto.getAudio());
        }

        try {
            final long startTime = System.currentTimeMillis();
            logInfo("pre download : " + innerPhoto.getOrigin());
            ImageLoadUtil.instance.getImageLoader().loadImage(innerPhoto.getOrigin(), new ImageLoader.OnLoadProcess() {
                @Override
                public void onLoadStart(String url) {
                    logInfo("pre download start : " + url);
                }

                @Override
                public void onLoadCanceled(String url) {
                    logInfo("pre download canceled : url = " + url);
                }

                @Override
                public void onLoadFailed(String url, String reason) {
                    logInfo("pre download failed : url = " + url + "; " + reason);
                }

                @Override
                public void onLoadComplete(boolean complete, Bitmap bitmap, String url) {
                    // Elapsed load time in milliseconds, recorded as statistics event 3 on success
                    // or 4 otherwise.
                    int downloadTime = (int) (System.currentTimeMillis() - startTime);
                    if (complete) {
                        logInfo("pre download success : " + url);
                        RendaVelStatistics.logStatisticsEvent(3, downloadTime, null);
                    } else {
                        logInfo("pre download failed : " + url);
                        RendaVelStatistics.logStatisticsEvent(4, downloadTime, null);
                    }

                    // Removing the head before recursing is what advances the chain; an incomplete
                    // load still advances it, but onLoadFailed and onLoadCanceled do not.
                    im.remove(0);

                    // preload the photos one after another
                    preloadPhoto(im);
                }
            });
        } catch (StackOverflowError e) {
            // A StackOverflowError raised while starting a load is shown as a long toast instead
            // of propagating.
            RendavelToastUtils.instance.showLongToast(e.getMessage());
        }
    }

    private void preloadWeb(ArrayList<InnerWeb> webs) {
        webCoursewareManager.prependDownloads(webs);
    }

    /**
     * Sends one full draw state along with the lowest version the loop accepts, and its callbacks
     * drive the rest of the queue by either sending again or clearing the syncing flag.
     */
    private void sendDrawState(WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend toSend) {
        // Only remote states show the progress HUD; onSuccess and onError dismiss it, and
        // onFailure dismisses it only once the retries run out.
        if (toSend.isRemote()) {
            XCProgressHUD.show(activity);
        }
        ClassroomOperation.setMultiWhiteBoard(lesson.getRoomId(), toSend.getPaths(),
                toSend.getPositionInfo(), toSend.getContent(), scale, toSend.getSeq(),
                drawStateLoop.getMinVersion(),
                new ClassroomOperation.OnSetMultiWhiteBoard() {
                    @Override
                    public void onSuccess(String response) {
                        XCProgressHUD.dismiss(activity);
                        // A success ends any conflict retry run, so the next conflict gets a fresh
                        // 5 retries.
                        retryCount = 5;
                        try {
                            // The returned version becomes the new minimum, so later sends are
                            // built against it.
                            int version = new JSONObject(response).optInt("version");
                            drawStateLoop.setMinVersion(version);

                            final WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend nextToSend
                                    = drawStateLoop.pollPendingSend();
                            // Queue drained: syncing ends, and the server state in this response
                            // is stored and replayed through onServiceDrawState, which now sees
                            // syncing as false.
                            if (nextToSend == null) {
                                drawStateLoop.setSyncing(false);
                                sending = false;
                                onServiceDrawState(version, new JSONObject(response).optString("drawstate"));
                                return;
                            }

                            // After a conflict, toSend already holds the server's paths plus the
                            // local change, so the next queued change is folded into it to keep
                            // that merged base. Example: toSend has paths [a, b] and the next
                            // change adds c, so [a, b, c] is sent.
                            if (sending) {
                                mergeDrawState(nextToSend, toSend);
                                sendDrawState(toSend);
                            } else {
                                sendDrawState(nextToSend);
                            }
                        } catch (JSONException ignored) {

                        }
                    }

                    @Override
                    public void onError(String error) {
                        // On an error the HUD goes away and syncing stops, with no retry and with
                        // sending and retryCount left as they are.
                        XCProgressHUD.dismiss(activity);
                        drawStateLoop.setSyncing(false);
                    }

                    @Override
                    public void onFailure(String content) {
                        // the server holds a newer state: rebuild ours on top of it and retry
                        sending = true;
                        try {
                            // The failure body carries both the server's version and its draw
                            // state.
                            drawStateLoop.setMinVersion(new JSONObject(content).optInt("version"));
                            JSONObject currentObject = new JSONObject(new JSONObject(content).optString("drawstate"));

                            DrawPositionControlInfo positionInfo = toSend.getPositionInfo();
                            long seq = toSend.getSeq();
                            InnerContent content1 = toSend.getContent();

                            JSONArray serviceDrawInfos = null;

                            if (currentObject.has("paths")) {
                                serviceDrawInfos = new JSONArray(currentObject.optString("paths"));
                            }

                            // Phones adopt the server's view area, courseware id and page content
                            // and keep only the local stroke change; tablets keep their own view
                            // area, seq and content and take just the server's paths.
                            if (!BaseApp.isTablet()) {
                                positionInfo = null;
                                if (currentObject.has("viewarea")) {
                                    positionInfo = new DrawPositionControlInfo().parse(currentObject.optJSONObject("viewarea"));
                                }

                                seq = currentObject.optLong("coursewareid");
                                // The server state carries the image under imageurl, so it is
                                // copied to origin before InnerContent.parse, as
                                // applyServiceDrawState also does.
                                currentObject.put("origin", currentObject.optString("imageurl"));
                                content1 = InnerContent.parse(currentObject);
                            }


                            // Rebuilt path list: the server's strokes, with the local change then
                            // replayed on top.
                            ArrayList<DrawInfo> fixPaths = new ArrayList<>();

                            if (serviceDrawInfos != null && serviceDrawInfos.length() > 0) {
                                for (int i = 0; i < serviceDrawInfos.length(); i++) {
                                    JSONObject drawInfo = new JSONObject(serviceDrawInfos.getString(i));
                                    fixPaths.add(new DrawInfo().parse(drawInfo));
                                }
                            }

                            // An added stroke is appended after the server's strokes and a clear
                            // drops them all; URL and size changes leave the server's paths as
                            // they are.
                            if (toSend.getChangeType() == WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kAddDrawInfo) {
                                fixPaths.add(toSend.getDrawInfo());
                            } else if (toSend.getChangeType() == WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kClearDrawInfo) {
                                fixPaths.clear();
                            } else if (toSend.getChangeType() == WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kChangeUrl) {

                            } else if (toSend.getChangeType() == WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kChangSize) {

                            }

                            // Keeps the original change type and stroke, so a later merge or retry
                            // still knows what the local change was.
                            WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend nextToSend = new WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend(
                                    toSend.isRemote(), fixPaths, toSend.getDrawInfo(),
                                    positionInfo, content1, seq, toSend.getChangeType()
                            );

                            // retryCount starts at 5, so a send gets up to five rebuilt resends,
                            // and the sixth conflict in a row falls through to the code below.
                            if (retryCount > 0) {
                                retryCount--;
                                sendDrawState(nextToSend);
                                return;
                            }

                            XCProgressHUD.dismiss(activity);
                            retryCount = 5;

                            // Retries are used up: if nothing is queued, syncing ends and the
                            // latest stored server state is replayed without a stamp; otherwise
                            // the next queued change is folded into the rebuilt state and sent
                            // with a fresh retry count.
                            WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend pendingToSend = drawStateLoop.pollPendingSend();

                            if (pendingToSend == null) {
                                drawStateLoop.setSyncing(false);
                                sending = false;
                                applyServiceDrawState(false);
                                return;
                            }

                            mergeDrawState(pendingToSend, nextToSend);

                            sendDrawState(nextToSend);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Replays the latest server state stored in the draw loop; nothing happens when none has been
     * stored.
     */
    private void applyServiceDrawState(boolean stamp) {
        WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateFromService state = drawStateLoop.getServiceState();

        if (state == null) {
            return;
        }

        try {
            drawStateLoop.setMinVersion(state.getVersion());
            JSONObject currentObject = new JSONObject(state.getContent());

            long chapterId = currentObject.optLong("coursewareid");
            currentObject.put("origin", currentObject.optString("imageurl"));

            InnerContent content = InnerContent.parse(currentObject);

            // If the server shows another chapter, the matching courseware becomes current with a
            // fresh status object; an unknown chapter id leaves the current courseware, and pages
            // are not reloaded here.
            if (courseWare.getChapterId() != chapterId) {
                for (CourseWare courseWare1 : courseWares) {
                    if (courseWare1.getChapterId() == chapterId) {
                        courseWare = courseWare1;
                        courseWareStatus = new ClassRoomCourseWareStatus(lesson.getClassId(), courseWare.getChapterId());
                        break;
                    }
                }
            }

            // Without a listener, the version and courseware switch above still take effect but
            // nothing is drawn.
            if (drawInfoListener == null) {
                return;
            }

            drawInfoListener.onDrawContent(content, stamp);

            String pathInfo = currentObject.optString("paths");

            JSONArray serviceDrawInfos = null;

            if (!TextUtils.isEmpty(pathInfo)) {
                serviceDrawInfos = new JSONArray(pathInfo);
            }

            // The board is cleared after the content is set and before the strokes are replayed,
            // so the stored strokes replace the ones shown instead of adding to them.
            drawInfoListener.onClearDraw();

            if (serviceDrawInfos != null && serviceDrawInfos.length() > 0) {
                for (int i = 0; i < serviceDrawInfos.length(); i++) {
                    JSONObject drawInfo = new JSONObject(serviceDrawInfos.getString(i));
                    drawInfoListener.onDrawInfo(new DrawInfo().parse(drawInfo));
                }
            }

            // A state without a viewarea leaves the listener's current view area untouched.
            if (currentObject.has("viewarea")) {
                drawInfoListener.onViewArea(new DrawPositionControlInfo().parse(
                        currentObject.optJSONObject("viewarea")
                ));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Folds a newer queued change src into dst, which is then sent in its place. Example: if src
     * adds stroke s, s is appended to dst's paths and becomes its latest stroke; a clear empties
     * dst's paths, a URL change replaces dst's content and seq, and a size change replaces its
     * position. dst always takes src's change type.
     */
    private void mergeDrawState(WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend src, WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend dst) {
        if (src.getChangeType() == WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kAddDrawInfo) {
            dst.getPaths().add(src.getDrawInfo());
            dst.setDrawInfo(src.getDrawInfo());
        } else if (src.getChangeType() == WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kClearDrawInfo) {
            dst.getPaths().clear();
        } else if (src.getChangeType() == WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kChangeUrl) {
            dst.setContent(src.getContent(), src.getSeq());
        } else if (src.getChangeType() == WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kChangSize) {
            dst.setPositionInfo(src.getPositionInfo());
        }
        dst.setChangeType(src.getChangeType());
    }

    /**
     * A page in another courseware switches to that courseware, stores the page index in the
     * status and reloads with resetPage, sending no draw state; a chapter not in the list does
     * nothing. A page in the current courseware is shown and then sent as a remote URL change with
     * null paths and position and the chapter id as seq; position must index the loaded contents.
     */
    public void onContentSelected(CourseWare courseWare, InnerContent content, int position) {
        if (courseWare.getChapterId() != this.courseWare.getChapterId()) {
            for (CourseWare courseWare1 : courseWares) {
                if (courseWare1.getChapterId() == courseWare.getChapterId()) {
                    this.courseWare = courseWare1;
                    courseWareStatus.setChapterId(this.courseWare.getChapterId());
                    courseWareStatus.setPhotoIndex(position);
                    loadCourseWare(false, true, true);
                    break;
                }
            }
            return;
        }

        if (drawInfoListener != null) {
            drawInfoListener.onContentPage(content, position);
        }
        // The page content is taken from the loaded contents of the current courseware, not from
        // the content argument.
        sendDrawInfoChange(true, null, null, null,
                (InnerContent) getContents().get(position),
                courseWare.getChapterId(),
                WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kChangeUrl);
    }

    public void markOfficialPage(InnerContent content, int position) {
        // Reports the page and its position for the current class, chapter and lesson; both
        // callbacks are empty, so a failure is silent and nothing local changes.
        CourseWareOperation.setCourseWareStatus(activity, courseWareStatus.getClassId(), courseWareStatus.getChapterId(), lesson.getLessonId(), content.getPhotoId(), position, new CourseWareOperation.OnSetOfficialCourseWare() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String reason) {

            }
        });
    }

    /**
     * Takes the courseware list, current courseware and status from the lesson; it neither reloads
     * pages nor touches the draw state.
     */
    public void setLesson(Lesson lesson) {
        this.lesson = lesson;
        courseWares = this.lesson.getCourseWares();
        courseWare = this.lesson.getOriginCourseWare();
        courseWareStatus = this.lesson.getCourseWareStatus();
    }

    public void setDrawInfoListener(OnSetWhiteBoardDrawInfo listener) {
        this.drawInfoListener = listener;
    }

    public void setPhotoListener(OnUpdateClassPhotos photoListener) {
        this.photoListener = photoListener;
    }

    public void setLogTag(String tag) {
        logTag = tag;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * Resolves the current courseware's pages and hands them to the photo listener with the flags
     * unchanged. Pages already held by the courseware are used at once, while an empty page list
     * triggers a fetch under the HUD; a failed fetch leaves contents and the listener untouched.
     */
    public void loadCourseWare(final boolean rightSlide, final boolean transform, final boolean resetPage) {
        if (courseWare == null) {
            return;
        }
        if (courseWare.getContents().isEmpty()) {
            XCProgressHUD.show(activity);
            CourseWareOperation.getCourseWare(activity, courseWare.getKid(), courseWare.getClassId(),
                    courseWare.getChapterId(), new CourseWareOperation.OnGetOfficialCourseWare() {
                        @Override
                        public void onSuccess(ArrayList<InnerContent> contents, boolean isCache) {
                            XCProgressHUD.dismiss(activity);
                            WhiteBoardManager.this.contents = contents;
                            preloadContents(new ArrayList<>(WhiteBoardManager.this.contents));
                            if (photoListener != null) {
                                photoListener.onPhotosUpdated(WhiteBoardManager.this.contents, rightSlide, transform, resetPage);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            XCProgressHUD.dismiss(activity);
                        }
                    });
            return;
        }
        contents = courseWare.getContents();
        preloadContents(new ArrayList<>(contents));
        if (photoListener != null) {
            photoListener.onPhotosUpdated(contents, rightSlide, transform, resetPage);
        }
    }

    public void sendDrawInfoChange(boolean isRemote, DrawInfo drawInfo,
                                   ArrayList<DrawInfo> paths,
                                   DrawPositionControlInfo positionInfo,
                                   InnerContent content, long seq,
                                   WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType drawStateChangeType) {

        // Every change is queued first; only when no send is in flight is the queue head polled
        // and sent, and later changes wait until that send's callback polls them.
        WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend stateToSend = new WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend(
                isRemote,
                paths,
                drawInfo,
                positionInfo,
                content,
                seq,
                drawStateChangeType
        );

        drawStateLoop.enqueue(stateToSend);

        if (drawStateLoop.isSyncing()) {
            return;
        }

        sendDrawState(drawStateLoop.pollPendingSend());

        // Set after the send starts; the request callbacks are what clear it.
        drawStateLoop.setSyncing(true);

        // Tablets skip the analytics event; on phones it is logged only for an added stroke that
        // starts a new send, not for one that waits in the queue.
        if (BaseApp.isTablet()) {
            return;
        }

        if (drawStateChangeType == WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kAddDrawInfo) {
            UMAnalyticsHelper.onEvent(activity, "Mini_Classroom", "学生画笔使用");
        }
    }

    public CourseWareController getCourseWareController() {
        return courseWareController;
    }

    public ClassRoomCourseWareStatus getCourseWareStatus() {
        return courseWareStatus;
    }

    public ArrayList<InnerContent> getContents() {
        // Never null: before any load a fresh empty list is returned, so items added to that list
        // are lost.
        return contents == null ? new ArrayList<InnerContent>() : contents;
    }

    public CourseWare getCourseWare() {
        return courseWare;
    }

    public WVCoursewareManager getWebCoursewareManager() {
        return webCoursewareManager;
    }

    public void onServiceDrawState(int version, String state) {
        // The server state is always stored; while a local send is in flight it is replayed only
        // later, by onSuccess once the queue is empty or by onFailure after the retries run out.
        // The loop's returned flag is used as the stamp only on phones.
        boolean stamp = drawStateLoop.updateServiceState(new WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateFromService(version, state));

        if (drawStateLoop.isSyncing()) {
            return;
        }

        applyServiceDrawState(stamp && !BaseApp.isTablet());
    }

    public void logInfo(String msg) {
        // Nothing is logged until setLogTag gives a non-empty tag, and empty messages are dropped.
        if (TextUtils.isEmpty(logTag) || TextUtils.isEmpty(msg)) {
            return;
        }

        TKLog.logMessage(logTag, msg);
    }
}
