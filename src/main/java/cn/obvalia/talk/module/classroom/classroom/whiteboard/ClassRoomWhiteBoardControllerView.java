/*
 * Shows the current classroom content, either a still image in a drawable WhiteBoardImageView or a
 * downloaded web package in a WebView wrapper, together with a toolbar for pen colours, clearing,
 * paging and photo audio. WhiteBoardManager drives it: it pushes the content list, page selections
 * and remote strokes into this view through the listener callbacks, while local strokes, zoom
 * changes, clears and page turns go back to it through addDrawState. The fields contents,
 * currentIndex, currentUrl, contentType and audioPath are shared by every path and decide what is
 * shown and what is sent. setWhiteBoardManager must run before paging, syncing or clearing,
 * because whiteBoardManager and coursewareManager are used without null checks. EventBus
 * registration follows window attachment, and it carries finished web-package downloads back to
 * the web view.
 */
package cn.obvalia.talk.module.classroom.classroom.whiteboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.CornerFrameLayout;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.image.Util;
import cn.cydevex.webimage.ImageLoader;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.WhiteBoardWebviewView;
import cn.obvalia.talk.module.classroom.classroom.TkLogInterface;
import cn.obvalia.talk.module.classroom.classroom.operation.ClassroomOperation;
import cn.obvalia.talk.module.classroom.classroom.whiteboard.model.WVCoursewareManager;
import cn.obvalia.talk.module.classroom.classroom.whiteboard.model.WhiteBoardDrawStateControlLoop;
import cn.obvalia.talk.module.classroom.classroom.whiteboard.model.WhiteBoardManager;
import cn.obvalia.talk.utils.statistics.RendaVelStatistics;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.whiteboard.WhiteBoardImageView;
import com.belrano.baselogic.whiteboard.model.DrawInfo;
import com.belrano.baselogic.whiteboard.model.DrawPositionControlInfo;
import com.belrano.baselogic.whiteboard.model.InnerContent;
import com.belrano.baselogic.whiteboard.model.InnerWeb;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.image.InnerPhoto;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.web.RendaVelWebView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class ClassRoomWhiteBoardControllerView extends FrameLayout implements View.OnClickListener,
        WhiteBoardManager.OnUpdateClassPhotos,
        WhiteBoardManager.OnSetWhiteBoardDrawInfo,
        WhiteBoardWebviewView.OnWebviewWhiteBoardEvent, TkLogInterface {

    /**
     * 0 means an image URL and 1 means a web package; onCleanClick uses it to choose between
     * clearing strokes and reloading the package.
     */
    private int contentType;
    /**
     * Ratio taken from the current photo; getCurrentFloatingVideoRatio replaces values below 0.001
     * with a fixed default.
     */
    private double floatingVideoRatio;
    private WhiteBoardManager whiteBoardManager;
    /**
     * Only assigned in the teacher app. It is consulted only when paging runs past either end of
     * the list.
     */
    private CourseWareController courseWareController;
    private OnCourseWareChangeListener courseWareChangeListener;
    private WVCoursewareManager coursewareManager;
    private OnPhotoAudioAction photoAudioAction;
    private OnPhotoTagAction photoTagAction;
    private WhiteBoardControlListener controlListener;
    private CornerFrameLayout cornerContainer;
    private WhiteBoardWebviewView webviewView;
    private WhiteBoardImageView whiteBoardImage;
    private ImageView cleanButton, changePicButton, paintButton, prevButton, nextButton,
            voicePlayButton;
    private TextView countText;
    private View divider;
    private LinearLayout colorContainer;
    /**
     * Last type passed to updateViewsForType, so that setShowControlButtonsForTeacher can redraw
     * the toolbar for the same mode.
     */
    private int controlMode;
    private View toolsView;

    public void setOnCourseWareChangeListener(OnCourseWareChangeListener courseWareChangeListener) {
        this.courseWareChangeListener = courseWareChangeListener;
    }

    public ClassRoomWhiteBoardControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Empty until setTKLogTag is called, and logTk writes nothing while it is empty.
     */
    private String tkLogTag = "";
    private long roomId;

    /**
     * The order matters: views can only be found after inflation, and the default image-mode
     * toolbar and the click listeners both need the buttons found by getViews.
     */
    public ClassRoomWhiteBoardControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
        getViews();
        updateViewsForType(0);
        setClickListeners();
    }

    private void setClickListeners() {
        cleanButton.setOnClickListener(this);
        changePicButton.setOnClickListener(this);
        paintButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        voicePlayButton.setOnClickListener(this);
    }

    /**
     * Event key for analytics; while it is empty, reportUmengEvent does nothing.
     */
    private String umengEvent = "";
    private String currentUrl = "";
    /**
     * Once set, containsContentUrl skips the lookup, so only its first qualifying call can return
     * false.
     */
    private boolean contentChecked = false;
    /**
     * Audio URL of the loaded content; an empty value hides or disables the play control.
     */
    private String audioPath = "";

    //作品和课件
    private ArrayList<InnerContent> contents = new ArrayList<>();
    private int currentIndex = 0;
    /**
     * Set through setShowControlButtonsForTeacher. In the teacher app it decides whether the
     * toolbar is visible and which audio control is used.
     */
    private boolean isTeacher = true;

    /**
     * Ignores a null content. A valid index loads that item and its video ratio, and then the
     * manager is told which item is current.
     */
    private void selectContent(InnerContent content, int index) {
        if (content == null) {
            return;
        }

        // The bounds check uses the new index, so an out-of-range index is never assigned.
        if (contents.size() > index && index >= 0) {
            currentIndex = index;
            setWhiteBoard(contents.get(currentIndex));
            updateVideoRatio(contents.get(currentIndex).getPhoto());
        }
        // This also runs when the new index was rejected, so the manager is then told about the
        // item that was already current.
        if (currentIndex < contents.size()) {
            whiteBoardManager.setCurrentContent(contents.get(currentIndex), currentIndex);
        }
    }

    /**
     * Stores the raw ratio but passes the manager the value after the default has been applied.
     */
    private void updateVideoRatio(InnerPhoto photo) {
        this.floatingVideoRatio = photo.getVideoRatio();
        whiteBoardManager.setFloatingVideoRatio(getCurrentFloatingVideoRatio());
    }

    /**
     * The WebView and refresh view are not kept as fields; they are handed to
     * WhiteBoardWebviewView, which handles all web loading from then on. The play button starts
     * hidden.
     */
    private void getViews() {
        whiteBoardImage = findViewById(R.id.imvWhiteBoard);
        RendaVelWebView webView = findViewById(R.id.wvWhiteboard);
        View refreshView = findViewById(R.id.refresh);
        cleanButton = findViewById(R.id.imvClean);
        divider = findViewById(R.id.divider2);
        changePicButton = findViewById(R.id.imvChangePic);
        paintButton = findViewById(R.id.imvPaint);
        prevButton = findViewById(R.id.imvPrev);
        nextButton = findViewById(R.id.imvNext);
        voicePlayButton = findViewById(R.id.viewVoicePlay);
        countText = findViewById(R.id.tvCount);
        toolsView = findViewById(R.id.vgWhiteBoardTools);
        cornerContainer = findViewById(R.id.whiteBoardContainer);
        voicePlayButton.setVisibility(GONE);
        webviewView = new WhiteBoardWebviewView();
        webviewView.bind(webView, refreshView, this);
        webviewView.setLogTag(tkLogTag);
        colorContainer = findViewById(R.id.ll_white_board_colors);
    }

    /**
     * Switches to image mode: it wipes strokes and zoom state, hides the web view, and loads the
     * URL through the shared image loader.
     */
    private void setImvWhiteBoard(String url) {
        // Closes any progress dialog left open by an uncached web-package load. The cast requires
        // the view's context to be an Activity.
        XCProgressHUD.dismiss((Activity) getContext());

        whiteBoardImage.clearLines();
        whiteBoardImage.resetControlInfo();
        whiteBoardImage.setVisibility(VISIBLE);
        webviewView.hide();
        if (courseWareChangeListener != null) {
            courseWareChangeListener.onBeforeLoad();
        }
        final long begin = System.currentTimeMillis();
        // Cache presence is captured before loading so the completion callback can tell a cached
        // load from a network load.
        final boolean exist = new File(ImageLoaderImpl.getInstance().getCachePath(url)).exists();
        if (exist) {
            logTk("load cached photo : photo2.0 url = " + url);
        } else {
            logTk("load non-cached photo : photo2.0 url = " + url);
        }
        ImageLoaderImpl.getInstance().displayImageWithCallback(url, whiteBoardImage, new ImageLoader.OnLoadProcess() {
            @Override
            public void onLoadStarted(String loadUrl) {
                logTk("start load photo : photo2.0 url = " + loadUrl);
            }

            @Override
            public void onLoadCancelled(String loadUrl) {
                logTk("load photo2.0 canceled : url = " + loadUrl);
                // Failures are reported with roomId, which stays 0 unless setRoomId was called.
                ClassroomOperation.reportCoursewareErrorWithContext(getContext(), roomId);
            }

            @Override
            public void onLoadFailed(String loadUrl, String error) {
                logTk("load photo2.0 failed : url = " + loadUrl + "; " + error);
                ClassroomOperation.reportCoursewareErrorWithContext(getContext(), roomId);
            }

            @Override
            public void onComplete(boolean success, Bitmap bitmap, String loadUrl) {
                // Elapsed time from just before displayImageWithCallback until completion.
                final int duration = (int) (System.currentTimeMillis() - begin);
                if (success) {
                    logTk("load photo2.0 success : " + url);
                    // Timing statistics are logged only for non-cached loads, with separate event
                    // codes for success and failure.
                    if (!exist) {
                        RendaVelStatistics.logEvent(3, duration, null);
                    }
                } else {
                    logTk("load photo2.0 failed : " + url);
                    if (!exist) {
                        RendaVelStatistics.logEvent(4, duration, null);
                    }
                    ClassroomOperation.reportCoursewareErrorWithContext(getContext(), roomId);
                }
            }
        });
        // The toolbar switches to image mode as soon as loading starts, not when the load
        // finishes.
        updateViewsForType(0);
    }

    /**
     * On API levels below 16 photo audio is switched off and the method stops early. Otherwise
     * isManual only decides whether onPhotoAudioShown fires.
     */
    private void setPhotoAudioVisibility(boolean isManual) {
        if (!AndroidPlatformUtil.isApiLevelAtLeast(16)) {
            voicePlayButton.setVisibility(GONE);
            if (controlListener != null) {
                controlListener.onAudioButtonEnabled(false);
            }
        } else if (photoAudioAction != null && isManual) {
            photoAudioAction.onPhotoAudioShown();
        }

        if (!AndroidPlatformUtil.isApiLevelAtLeast(16)) {
            return;
        }

        // In the teacher role the in-view play button is used and the listener's audio control is
        // disabled. Otherwise the in-view button stays hidden and the listener is enabled. For
        // example, a student with audioPath "a.mp3" gets no visible button but
        // onAudioButtonEnabled(true).
        if (isTeacher) {
            if (TextUtils.isEmpty(audioPath)) {
                voicePlayButton.setVisibility(GONE);
            } else {
                voicePlayButton.setVisibility(VISIBLE);
            }
            if (controlListener != null) {
                controlListener.onAudioButtonEnabled(false);
            }
        } else {
            voicePlayButton.setVisibility(GONE);
            if (controlListener != null) {
                controlListener.onAudioButtonEnabled(!TextUtils.isEmpty(audioPath));
            }
        }
    }

    /**
     * Switches to web mode. A cached package loads directly. An uncached one hides both views,
     * shows a progress dialog and queues a download, and onEventMainThread later hands the
     * finished package to webviewView.
     */
    private void setWvWhiteBoard(InnerWeb web) {

        if (courseWareChangeListener != null) {
            courseWareChangeListener.onBeforeLoad();
        }
        if (WVCoursewareManager.isCached(web)) {
            //已缓存
            logTk("load exists photo : photo3.0 package = " + web.getPackageName());
            whiteBoardImage.setVisibility(GONE);
            webviewView.loadPhoto(web);
        } else {
            //未缓存
            logTk("load non-exists photo : photo3.0 package = " + web.getPackageName());
            whiteBoardImage.setVisibility(GONE);
            webviewView.hide();
            // In this class the dialog is closed again by setImvWhiteBoard and by the previous and
            // next clicks.
            XCProgressHUD.show((Activity) getContext());
            webviewView.setPhotoUri(web);
            coursewareManager.enqueue(web);
        }
        updateViewsForType(1);
    }

    /**
     * Called once from setWhiteBoardManager. It enables drawing and forwards each finished stroke,
     * and in the teacher app also pan and zoom changes, to the manager.
     */
    private void setupDrawListeners() {
        setCanDrawLines(true);
        whiteBoardImage.setOnNewLineCreated(new WhiteBoardImageView.OnNewDrawInfo() {
            @Override
            public void onDrawInfosChanged(ArrayList<DrawInfo> drawInfos, DrawPositionControlInfo drawPositionControlInfo) {

            }

            @Override
            public void onNewDrawInfo(DrawInfo info) {
                reportUmengEvent("画笔功能使用");
                // Each stroke is sent together with the full stroke list and the control info,
                // tagged with a content built from currentUrl.
                if (currentIndex < contents.size()) {
                    whiteBoardManager.addDrawState(false, info, whiteBoardImage.getDrawInfos(), whiteBoardImage.getControlInfo(), InnerContent.fromPhotoData(currentUrl, currentUrl), whiteBoardManager.getCourseWareStatus().getState(), WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kAddDrawInfo);
                }
            }
        });

        if (BaseApp.isTeacherApp()) {
            // Pan and zoom tracking and toolbar repositioning exist only in the teacher app.
            whiteBoardImage.setOnNewDrawPositionControlInfo(drawPositionControlInfo -> onDrawPositionChanged(drawPositionControlInfo));
            whiteBoardImage.setOnImageZoomListener(new WhiteBoardImageView.OnImageZoomListener() {
                @Override
                public void onZoomStart() {
                    // The toolbar is hidden during a zoom and reappears in onZoomUpdated only if
                    // isTeacher is true.
                    toolsView.setVisibility(GONE);
                }

                @Override
                public void onZoomUpdated(int scrollY) {
                    reportUmengEvent("放大功能使用");
                    // Negative scroll is clamped, so the toolbar's top margin is never below 10dp;
                    // a scroll of 40px gives dpToPx(10) + 40px.
                    scrollY = Math.max(scrollY, 0);
                    final int margin = AndroidPlatformUtil.dpToPx(10, getContext()) + scrollY;
                    // The cast requires the tools view to sit in a RelativeLayout. When it has no
                    // params, the method creates ones 35dp tall, aligned right with a 15dp right
                    // margin.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolsView.getLayoutParams();
                    if (params == null) {
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AndroidPlatformUtil.dpToPx(35, getContext()));
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.setMargins(0, margin, AndroidPlatformUtil.dpToPx(15, getContext()), 0);
                    } else {
                        params.topMargin = margin;
                    }
                    toolsView.setLayoutParams(params);
                    if (isTeacher) {
                        toolsView.setVisibility(VISIBLE);
                    } else {
                        toolsView.setVisibility(GONE);
                    }
                }
            });

        }
    }

    /**
     * Returns false only in the teacher app, on the first call that has a non-empty list and URL,
     * when no content has that URL; every other call returns true. A false result makes
     * onSyncContent and onUpdateClassPhotos restart from the first item.
     */
    private boolean containsContentUrl(String url) {
        if (BaseApp.isTeacherApp() && contents != null && !contents.isEmpty() &&
                !TextUtils.isEmpty(url) && !contentChecked) {
            contentChecked = true;
            for (InnerContent content : contents) {
                if (content.getUrl().equals(url)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Inflates the layout into this view itself. Any error is printed and not rethrown.
     */
    private void inflateLayout(Context context) {
        try {
            LayoutInflater.from(context).inflate(R.layout.view_class_room_white_board_controller,
                    this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a size change with the current strokes and the new control info, but no new stroke.
     */
    private void onDrawPositionChanged(DrawPositionControlInfo info) {
        if (currentIndex < contents.size()) {
            whiteBoardManager.addDrawState(false, null, whiteBoardImage.getDrawInfos(), info, InnerContent.fromPhotoData(currentUrl, currentUrl), whiteBoardManager.getCourseWareStatus().getState(), WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kChangSize);
        }
    }

    public void stopWebView() {
        webviewView.onResume();
    }

    /**
     * umengEvent is the event key and eventId is passed along as its value.
     */
    public void reportUmengEvent(String eventId) {
        if (!TextUtils.isEmpty(umengEvent) && getContext() != null) {
            UMAnalyticsHelper.reportEvent(getContext(), umengEvent, eventId);
        }
    }

    /**
     * Type 1 is web-package mode and any other value is image mode. In the student app the paging,
     * counter and audio controls are always hidden; web mode hides the whole toolbar and image
     * mode leaves only the pen. The method returns there, before the counter is set.
     */
    public void updateViewsForType(int type) {
        this.controlMode = type;

        if (!BaseApp.isTeacherApp()) {
            if (type == 1) {
                colorContainer.setVisibility(GONE);
                toolsView.setVisibility(GONE);
            } else {
                toolsView.setVisibility(VISIBLE);
                cleanButton.setVisibility(GONE);
                divider.setVisibility(GONE);
                changePicButton.setVisibility(GONE);
                // This divider has no field, so it is looked up on each call.
                findViewById(R.id.divider1).setVisibility(GONE);
                paintButton.setVisibility(VISIBLE);
            }
            nextButton.setVisibility(INVISIBLE);
            prevButton.setVisibility(INVISIBLE);
            countText.setVisibility(INVISIBLE);
            voicePlayButton.setVisibility(GONE);
            if (controlListener != null) {
                controlListener.onAudioButtonEnabled(false);
            }
            return;
        }

        if (isTeacher) {
            toolsView.setVisibility(VISIBLE);
        } else {
            toolsView.setVisibility(GONE);
        }
        if (type == 1) {
            colorContainer.setVisibility(GONE);
            divider.setVisibility(GONE);
            paintButton.setVisibility(GONE);
            // In web mode the clean button becomes a refresh button; onCleanClick then reloads the
            // package instead of clearing strokes.
            cleanButton.setImageResource(R.drawable.refresh_web_courseware);
            if (controlListener != null) {
                controlListener.onDrawToolsEnabled(false);
            }
        } else {
            divider.setVisibility(VISIBLE);
            paintButton.setVisibility(VISIBLE);
            cleanButton.setImageResource(R.drawable.white_board_clean);
            if (controlListener != null) {
                controlListener.onDrawToolsEnabled(true);
            }
        }
        nextButton.setVisibility(VISIBLE);
        prevButton.setVisibility(VISIBLE);
        countText.setVisibility(VISIBLE);
        // The counter is one-based; index 2 in a list of 5 shows "3/5".
        countText.setText(String.format(Locale.getDefault(), "%d/%d", currentIndex + 1, contents.size()));
        if (currentIndex > -1 && currentIndex < contents.size() && photoTagAction != null) {
            photoTagAction.onPhotoTagChanged(contents.get(currentIndex).getPhoto().getTag());
        }
        // Passing true makes this path announce the audio state through onPhotoAudioShown.
        setPhotoAudioVisibility(true);
    }

    /**
     * Called from outside when playback ends; it only updates the button icon and the listener.
     */
    public void onAudioStopped() {
        voicePlayButton.setImageResource(R.drawable.photo_audio_play);
        if (controlListener != null) {
            controlListener.onAudioPlayingChanged(false);
        }
    }

    public void onAudioPlaying() {
        voicePlayButton.setImageResource(R.drawable.photo_audio_pause);
        if (controlListener != null) {
            controlListener.onAudioPlayingChanged(true);
        }
    }

    /**
     * The colour's alpha byte is forced to opaque. mutate keeps the tint from changing other users
     * of the same drawable resource.
     */
    public void setPenColor(int color, boolean needSetShown) {
        Drawable drawable = getResources().getDrawable(R.drawable.white_board_pen);
        paintButton.setImageDrawable(Util.tintDrawable(drawable.mutate(), color | 0xff000000));

        if (controlListener != null) {
            controlListener.onPenColorChanged(color, needSetShown);
        }
    }

    /**
     * Web content is addressed by a file URL built from its package path. Loading the same URL
     * again is skipped unless sync is true and the content is a web package; for example, a
     * refresh reloads the same package, while the same image with sync true is still skipped.
     */
    public void loadContent(InnerContent content, boolean sync) {
        contentType = content.getType();
        logTk("start load image to view: type =" + contentType);
        String url;
        if (content.getType() == 1) {
            url = WVCoursewareManager.toFileUrl(content.getWeb().getPath());
        } else {
            url = content.getUrl();
        }
        // contentType has already been updated at this point, even when the load is skipped.
        if (!TextUtils.isEmpty(currentUrl) && !TextUtils.isEmpty(url) && currentUrl.equals(url) && (!sync || contentType == 0)) {
            return;
        }
        currentUrl = url;
        // The audio path changes only when a load actually proceeds. Types other than 0 and 1
        // update the URL and audio path but load nothing.
        audioPath = content.getAudioUrl();
        if (content.getType() == 0) {
            setImvWhiteBoard(currentUrl);
        } else if (content.getType() == 1) {
            setWvWhiteBoard(content.getWeb());
        }
    }

    /**
     * Unlike loadContent there is no sync exception. An empty URL never matches, so
     * loadPhotoByUrl("", "") always clears the board.
     */
    public void loadPhotoByUrl(String url, String audio) {
        if (!TextUtils.isEmpty(currentUrl)
                && !TextUtils.isEmpty(url) && currentUrl.equals(url)) {
            return;
        }
        currentUrl = url;
        contentType = 0;
        audioPath = audio;
        whiteBoardImage.clearLines();
        whiteBoardImage.resetControlInfo();
        setImvWhiteBoard(url);
    }

    /**
     * Closing the palette restores the play button it hid. false suppresses onPhotoAudioShown.
     */
    public void onColorChanged(int color) {
        colorContainer.setVisibility(GONE);
        reportUmengEvent("画笔切换颜色");
        setPenColor(color, true);
        setPhotoAudioVisibility(false);
    }

    @Override
    public void onSyncContent(InnerContent content, boolean needSetPosition) {
        if (containsContentUrl(content.getUrl())) {
            updateVideoRatio(content.getPhoto());

            if (content.getWeb() != null) {
                logTk("sync from server : photo3.0 url = "
                        + content.getUrl() + ";web package = " + content.getWeb().getPackageName());
            } else {
                logTk("sync from server : photo2.0 url = " + content.getUrl());
            }
            loadContent(content, needSetPosition);
        } else {
            currentIndex = 0;
            contentType = contents.get(currentIndex).getType();
            showContent(currentIndex, true);
        }
    }

    @Override
    public void onSetControlInfo(DrawPositionControlInfo tmpDrawControlInfo) {
        whiteBoardImage.setControlInfo(tmpDrawControlInfo, true);
    }

    @Override
    public void onClearDrawInfos() {
        whiteBoardImage.clearLines();
    }

    @Override
    public void onAddDrawInfo(DrawInfo drawInfo) {
        whiteBoardImage.addDrawInfo(drawInfo);
    }

    @Override
    public void onSelectContent(InnerContent currentContent, int page) {
        if (currentContent.getWeb() != null) {
            logTk("select photo3.0 url = " + currentContent.getUrl()
                    + "web package = " + currentContent.getWeb().getPackageName());
        } else {
            logTk("select photo2.0 url = " + currentContent.getUrl());
        }
        selectContent(currentContent, page);
    }

    @Override
    public void onUpdateClassPhotos(ArrayList<InnerContent> tmpContentUrlList, boolean loadFirstPic, boolean sync, boolean isUpdate) {
        this.contents = tmpContentUrlList;
        if (whiteBoardManager.getCourseWareStatus() == null || contents.isEmpty()) {
            contentType = 0;
            loadPhotoByUrl("", "");
            return;
        }

        if (containsContentUrl(currentUrl)) {
            //直播中
            if (isUpdate && whiteBoardManager.getCourseWareStatus().getCurrentIndex() < contents.size()) {
                currentIndex = whiteBoardManager.getCourseWareStatus().getCurrentIndex();
            } else {
                if (loadFirstPic) {
                    currentIndex = 0;
                } else {
                    currentIndex = contents.size() - 1;
                }
            }
            contentType = contents.get(currentIndex).getType();
            showContent(currentIndex, sync);
        } else {
            //回放等
            if (loadFirstPic) {
                currentIndex = 0;
            } else {
                currentIndex = contents.size() - 1;
            }
            contentType = contents.get(currentIndex).getType();
            showContent(currentIndex, true);

        }
    }

    public InnerContent getCurrentContent() {
        return contents.get(currentIndex);
    }

    /**
     * Values below 0.001, including the unset 0, fall back to a fixed default.
     */
    public double getCurrentFloatingVideoRatio() {
        return floatingVideoRatio < 0.001 ? 0.23958333333333334d : floatingVideoRatio;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration matches onDetachedFromWindow, so download events reach this view only while
        // it is attached.
        EventBus.getDefault().register(this);
    }

    /**
     * Paging uses the local list first; at either end it shows a toast unless a courseware
     * controller reports more pages, in which case nothing happens here.
     */
    @AutoClick
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        AutoClickHelper.trackClick(view);

        int id = view.getId();
        if (R.id.imvChangePic == id) {
            onChangePhotoClick();
        } else if (R.id.imvClean == id) {
            onCleanClick();
        } else if (R.id.imvPaint == id) {
            // The palette toggles only when it has more than one colour. Opening it hides the play
            // button and closing it restores the button.
            if (colorContainer.getChildCount() > 1) {
                if (colorContainer.getVisibility() == VISIBLE) {
                    colorContainer.setVisibility(GONE);
                    setPhotoAudioVisibility(false);
                } else {
                    colorContainer.setVisibility(VISIBLE);
                    voicePlayButton.setVisibility(GONE);
                }
            }

        } else if (R.id.imvPrev == id) {
            XCProgressHUD.dismiss((Activity) getContext());

            if (currentIndex > 0) {
                currentIndex -= 1;
                logTk("click prev : index = " + currentIndex);
                showContent(currentIndex, true);
            } else if (courseWareController == null || !courseWareController.hasPrevious()) {
                RendavelToastUtils.INSTANCE.show(R.string.white_board_first_photo);
            }

        } else if (R.id.imvNext == id) {
            XCProgressHUD.dismiss((Activity) getContext());
            if (currentIndex < contents.size() - 1) {
                currentIndex += 1;
                logTk("click next : index = " + currentIndex);
                showContent(currentIndex, true);
            } else if (courseWareController == null || !courseWareController.hasNext()) {
                RendavelToastUtils.INSTANCE.show(R.string.white_board_last_photo);
            }

        } else if (R.id.viewVoicePlay == id) {
            onVoicePlayClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread by EventBus. Only finished-download events are handled, and their
     * payload must be an InnerWeb.
     */
    public void onEventMainThread(Event event) {
        if (event.getType() == WVCoursewareManager.WebEvent.kFinishDownloadTask) {
            InnerWeb web = (InnerWeb) event.getData();
            webviewView.onPhotoDownloaded(web);
        }
    }

    public void onChangePhotoClick() {
        reportUmengEvent("上传图片按钮点击");
        if (controlListener != null) {
            controlListener.onChangePhotoRequested();
        }
    }

    /**
     * Does nothing without a valid current item. Web content is reloaded with sync true to get
     * past the same-URL skip, and an image only has its strokes cleared. Both cases then send a
     * clear state carrying the current control info.
     */
    public void onCleanClick() {
        reportUmengEvent("刷子按钮使用");
        if (currentIndex < 0 || currentIndex >= contents.size()) {
            return;
        }

        final InnerContent content;
        if (contentType == 1) {
            content = contents.get(currentIndex);
            loadContent(content, true);
        } else {
            content = InnerContent.fromPhotoData(currentUrl, currentUrl);
            whiteBoardImage.clearLines();
        }

        whiteBoardManager.addDrawState(false, null, null, whiteBoardImage.getControlInfo(), content, whiteBoardManager.getCourseWareStatus().getState(), WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kClearDrawInfo);
    }

    public void refreshWebView() {
        webviewView.destroy();
    }

    /**
     * Plays the audio of the photo at currentIndex, so a valid index is needed.
     */
    public void onVoicePlayClick() {
        reportUmengEvent("录音播放使用");
        if (photoAudioAction != null) {
            photoAudioAction.onPlayAudio(contents.get(currentIndex).getPhoto());
        }
    }

    public void setCanDrawLines(boolean canDrawLines) {
        // The second argument is whether this is the teacher app.
        whiteBoardImage.setDrawOptions(canDrawLines, BaseApp.isTeacherApp());
    }

    /**
     * The listener always receives the colours, but the palette is built only once. Later calls
     * return early once it has children, and a null or empty list builds nothing.
     */
    public void setColorList(ArrayList<Integer> colors) {
        if (controlListener != null) {
            controlListener.onColorListSet(colors);
        }
        if (colorContainer.getChildCount() > 0) {
            return;
        }

        if (colors != null && !colors.isEmpty()) {
            colorContainer.removeAllViews();
            ImageView imageView;
            for (int i : colors) {
                imageView = new ImageView(getContext());
                imageView.setLayoutParams(
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                int padding = (int) ResourcesUtils.getDimension(getContext(), R.dimen.space_5);
                imageView.setPadding(padding, 0, padding, 0);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                Drawable drawable = getResources().getDrawable(R.drawable.classroom_color_selector);
                // Each swatch is tinted with its colour at full opacity and selects that same
                // colour when clicked.
                imageView.setImageDrawable(Util.tintDrawable(drawable.mutate(), i | 0xff000000));
                imageView.setOnClickListener(new ColorSelector(i));
                colorContainer.addView(imageView);
            }
        }
    }

    public void setNeedCorner(boolean needCorner) {
        if (!needCorner) {
            cornerContainer.setCornerSize(0);
            cornerContainer.setBackgroundResource(R.color.transparent);
        } else {
            cornerContainer.setCornerSize(10);
            cornerContainer.setBackgroundResource(R.drawable.bg_corner_white20_20);
        }
    }

    /**
     * Despite its name, this stores the listener that receives every WhiteBoardControlListener
     * callback.
     */
    public void setOnClickChangePhoto(
            WhiteBoardControlListener controlListener) {
        this.controlListener = controlListener;
    }

    public void setOnPhotoAudioAction(OnPhotoAudioAction photoAudioAction) {
        this.photoAudioAction = photoAudioAction;
    }

    public void setOnPhotoTagAction(OnPhotoTagAction photoTagAction) {
        this.photoTagAction = photoTagAction;
    }

    public void setRoomId(long mUcId) {
        this.roomId = mUcId;
    }

    /**
     * Redraws the toolbar for the mode already shown, using the new role.
     */
    public void setShowControlButtonsForTeacher(boolean shown) {
        isTeacher = shown;
        updateViewsForType(controlMode);
    }

    public void setTKLogTag(@NotNull String logTag) {
        this.tkLogTag = logTag;
        // Also updates the web wrapper, since it received the old tag when it was created.
        if (webviewView != null) {
            webviewView.setLogTag(tkLogTag);
        }
    }

    public void setUmengEvent(String umengEvent) {
        this.umengEvent = umengEvent;
    }

    /**
     * A non-sync load, so choosing the URL already shown does nothing.
     */
    public void setWhiteBoard(InnerContent currentContent) {
        loadContent(currentContent, false);
    }

    /**
     * coursewareManager must be set before the first list is shown, because that list may contain
     * uncached web packages. The initial list is loaded with isUpdate true and sync false, so the
     * manager's own index is reused without pushing a page change.
     */
    public void setWhiteBoardManager(WhiteBoardManager whiteBoardManager) {
        this.whiteBoardManager = whiteBoardManager;
        coursewareManager = whiteBoardManager.getWvCoursewareManager();
        if (BaseApp.isTeacherApp()) {
            courseWareController = this.whiteBoardManager.getCourseWareController();
        }
        onUpdateClassPhotos(whiteBoardManager.getInnerContents(), true, false, true);
        this.whiteBoardManager.setUpdateClassPhotosListener(this);
        this.whiteBoardManager.setDrawInfoListener(this);
        this.setupDrawListeners();
    }

    /**
     * Teacher app: a negative index keeps the current one, an empty list only logs, and sync
     * pushes the page as a URL change. Other apps load the item at currentIndex without applying
     * index or sending any state.
     */
    public void showContent(int index, boolean sync) {
        if (BaseApp.isTeacherApp()) {
            if (index >= 0) {
                currentIndex = index;
            }
            if (contents.isEmpty()) {
                logTk("photo list empty");
                return;
            }
            this.selectContent(this.contents.get(currentIndex), currentIndex);

            if (currentIndex < contents.size() && sync) {
                whiteBoardManager.addDrawState(true, null, null, null, this.contents.get(currentIndex), whiteBoardManager.getCourseWareStatus().getState(), WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kChangeUrl);
            }
        } else {
            this.setWhiteBoard(this.contents.get(currentIndex));
            updateVideoRatio(this.contents.get(currentIndex).getPhoto());
        }
    }

    @Override
    public void logTk(@NotNull String message) {
        if (!TextUtils.isEmpty(tkLogTag) && !TextUtils.isEmpty(message)) {
            TKLog.log(tkLogTag, message);
        }
    }

    public void reloadWebView() {
        webviewView.onPause();
    }

    @Override
    public void onRefreshRequested(InnerWeb web) {
        logTk("refresh photo3.0 web package = " + web.getPackageName());
        reportUmengEvent("刷新按钮使用");
        setWvWhiteBoard(web);
    }

    /**
     * onBeforeLoad fires at the start of every image and web load.
     */
    public interface OnCourseWareChangeListener {

        void onBeforeLoad();
    }

    /**
     * Consulted only when paging past either end of the local list, to decide whether to skip the
     * toast.
     */
    public interface CourseWareController {
        boolean hasPrevious();

        boolean hasNext();
    }

    /**
     * Every call site checks for null, so leaving this listener unset only removes the
     * notifications.
     */
    public interface WhiteBoardControlListener {

        /**
         * 更新声音按钮显示状态
         */
        void onAudioButtonEnabled(boolean enabled);

        /**
         * 提供可选画笔颜色表
         */
        void onColorListSet(ArrayList<Integer> colors);

        /**
         * 画笔使用状态改变
         */
        void onDrawToolsEnabled(boolean enabled);

        /**
         * 画笔颜色改变
         *
         * @param color         新颜色
         * @param shouldResetUI 是否需要更新UI
         */
        void onPenColorChanged(int color, boolean shouldResetUI);

        /**
         * 声音播放状态改变
         */
        void onAudioPlayingChanged(boolean playing);

        /**
         * 上传照片按钮被点击
         */
        void onChangePhotoRequested();
    }

    /**
     * One instance per palette swatch, each holding the colour it applies.
     */
    private class ColorSelector implements View.OnClickListener {
        private int color;

        ColorSelector(int color) {
            this.color = color;
        }

        @AutoClick
        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            AutoClickHelper.trackClick(view);

            onColorChanged(color);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * onPhotoAudioShown fires only on API 16 and above, from setPhotoAudioVisibility(true).
     */
    public interface OnPhotoAudioAction {

        void onPhotoAudioShown();

        /**
         * 播放录音
         */
        void onPlayAudio(InnerPhoto photo);
    }

    /**
     * Receives the current photo's tag each time the teacher-app toolbar is refreshed.
     */
    public interface OnPhotoTagAction {

        /**
         * 图片分类变化
         * @param tag 图片分类
         */
        void onPhotoTagChanged(String tag);
    }

}
