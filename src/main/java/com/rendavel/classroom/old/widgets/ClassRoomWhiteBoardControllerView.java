/*
 * Shows a classroom board page by page. Each page in the list is either an image with strokes
 * drawn over it (type 0) or a packaged web page in a WebView (type 1). The WhiteBoardManager
 * passed to setWhiteBoardManager supplies the page list and pushes changes back in through
 * onPhotosUpdated, onContentPage, onDrawContent and the stroke callbacks. Local actions such as
 * paging, strokes, zoom, clear and undo go out through sendDrawInfoChange, tagged with the current
 * chapter id. The shared fields index, contents, currentPhotoUrl and contentType tie these paths
 * together, and updateButtons redraws the controls for the current mode and device kind.
 * setWhiteBoardManager must run before any page, stroke or click handling, because those paths use
 * the manager without a null check.
 */
package com.rendavel.classroom.old.widgets;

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
import cn.cydevex.ui.widget.CornerFrameLayout;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.rendavel.classroom.R;
import com.rendavel.classroom.interfaces.TkLogInterface;
import com.rendavel.classroom.old.manager.WVCoursewareManager;
import com.rendavel.classroom.old.manager.WhiteBoardManager;
import com.rendavel.classroom.old.manager.WhiteBoardWebviewView;
import com.rendavel.classroom.old.model.WebEvent;
import com.rendavel.classroom.old.operation.ClassroomOperation;
import com.rendavel.classroom.old.whiteboard.CourseWareController;
import com.rendavel.classroom.old.whiteboard.OnCourseWareChangeListener;
import com.rendavel.classroom.old.whiteboard.OnPhotoAudioAction;
import com.rendavel.classroom.old.whiteboard.OnPhotoTagAction;
import com.rendavel.classroom.old.whiteboard.WhiteBoardControlListener;
import com.rendavel.classroom.old.whiteboard.WhiteBoardDrawStateControlLoop;
import com.rendavel.classroom.statistics.RendaVelStatistics;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.whiteboard.OnImageZoomListener;
import com.obvalia.baselogic.whiteboard.OnNewDrawInfo;
import com.obvalia.baselogic.whiteboard.WhiteBoardImageView;
import com.obvalia.baselogic.whiteboard.model.DrawInfo;
import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo;
import com.obvalia.baselogic.whiteboard.model.InnerContent;
import com.obvalia.baselogic.whiteboard.model.InnerWeb;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.image.imageloader.ImageLoader;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.web.RendaVelWebView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the manager's page-list and stroke callbacks and the web controller's event callback,
 * so the manager and the WebView side can push changes into this view.
 */
public class ClassRoomWhiteBoardControllerView extends FrameLayout implements View.OnClickListener, WhiteBoardManager.OnUpdateClassPhotos,
        WhiteBoardManager.OnSetWhiteBoardDrawInfo, WhiteBoardWebviewView.OnWebviewWhiteBoardEvent, TkLogInterface {

    /**
     * Raw list of InnerContent pages. It is empty until onPhotosUpdated replaces it wholesale, and
     * index points into it.
     */
    private ArrayList contents = new ArrayList();
    private WhiteBoardImageView whiteBoardImage; // 画板
    private WhiteBoardWebviewView webViewController;
    private WhiteBoardManager whiteBoardManager;
    private WVCoursewareManager coursewareManager;
    private OnPhotoAudioAction audioAction;
    private OnCourseWareChangeListener courseWareChangeListener;
    private OnPhotoTagAction tagAction;
    private LinearLayout colorContainer;
    private ImageView prevButton;
    private ImageView nextButton;

    private TextView pageIndicator;
    private ImageView uploadButton;
    private ImageView brushButton;
    private ImageView colorButton;
    private ImageView audioButton;
    private WhiteBoardControlListener controlListener;
    private CornerFrameLayout cornerLayout;

    private View toolBar;
    private CourseWareController courseWareController;

    /**
     * Used only when reporting a courseware load error.
     */
    private long roomId;
    /**
     * Key of the page on screen. loadContent and setPhoto compare against it to skip reloading the
     * same page, and it is wrapped with InnerContent.fromPhoto when strokes are sent.
     */
    private String currentPhotoUrl = "";
    /**
     * Set to true by containsOrigin the first time it searches a non-empty list; no code here sets
     * it back to false.
     */
    private boolean photoListChecked = false;
    /**
     * An empty value means the page has no audio, which decides the audio button's visibility and
     * the sync flag in setPhotoAudioVisibility.
     */
    private String audioUrl = "";
    private View floatingView;
    /**
     * Taken from the page's vsize. Values below 0.001 fall back to a default in
     * getCurrentFloatingVideoRatio.
     */
    private double floatingVideoRatio;
    /**
     * Last mode given to updateButtons: 1 after a web page loads, 0 for an image.
     * setShowControlButtonsForTeacher reapplies it.
     */
    private int state;
    private String tkLogTag = "";
    private String umengEvent = "";

    /**
     * Position in contents. It can fall out of range after the list is swapped, so most readers
     * bounds-check it first.
     */
    private int index = 0;
    /**
     * 0 for an image page and 1 for a web page. undo and onBrushClick branch on it.
     */
    private int contentType;
    /**
     * When false, the floating controls and the audio button stay hidden, and the presence of
     * audio is reported through onSyncChanged instead.
     */
    private boolean showControlButtons = true;

    public ClassRoomWhiteBoardControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: the layout must be inflated before getViews looks up its children, and
     * the views must exist before updateButtons and listener binding. On a tablet,
     * updateButtons(0) with an empty list shows "1/0" in the page indicator.
     */
    public ClassRoomWhiteBoardControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
        getViews();
        updateButtons(0);
        bindClickListeners();
    }

    private void bindClickListeners() {
        brushButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);

    }

    /**
     * Only uses the content argument for its null check; the page actually loaded is read from
     * contents at the new index. Example: with 3 pages, current index 1 and a request for 5,
     * nothing loads, but page 1 is marked again below.
     */
    private void selectContent(InnerContent content, int index) {

            if (content == null) {
                return;
            }
            // The guard checks the new index, so a page beyond the list is never taken.
            if (contents.size() > index && index >= 0) {
                this.index = index;
                setWhiteBoard((InnerContent) contents.get(index));
                applyPhotoRatio(((InnerContent) contents.get(this.index)).getInnerPhoto());
            }
            // Marks the page now current even when the requested index was rejected, as long as
            // the stored index is still in range.
            if (this.index < contents.size()) {
                whiteBoardManager.markOfficialPage((InnerContent) contents.get(this.index), this.index);
            }

    }

    /**
     * Pushes the fallback-aware ratio rather than the raw vsize, so a page whose vsize is 0 sends
     * 276/1152 (about 0.24) to the manager.
     */
    private void applyPhotoRatio(InnerPhoto innerPhoto) {
        this.floatingVideoRatio = innerPhoto.getVsize();
        whiteBoardManager.setScale(getCurrentFloatingVideoRatio());
    }

    /**
     * Looks up every child view. The audio button starts hidden until setPhotoAudioVisibility
     * decides its state.
     */
    private void getViews() {
        whiteBoardImage = findViewById(R.id.s0);
        RendaVelWebView wbWhiteBoard = findViewById(R.id.M2);
        View wbProgress = findViewById(R.id.W0);
        brushButton = findViewById(R.id.d0);
        toolBar = findViewById(R.id.y);
        uploadButton = findViewById(R.id.c0);
        colorButton = findViewById(R.id.l0);
        prevButton = findViewById(R.id.o0);
        nextButton = findViewById(R.id.j0);
        audioButton = findViewById(R.id.H2);
        pageIndicator = findViewById(R.id.I1);
        floatingView = findViewById(R.id.y2);
        cornerLayout = findViewById(R.id.K2);
        audioButton.setVisibility(GONE);

        // The web controller drives the WebView and its progress view and reports back to this
        // class. It gets the tag held at construction, which is empty until setTKLogTag forwards a
        // real one.
        webViewController = new WhiteBoardWebviewView();
        webViewController.bind(wbWhiteBoard, wbProgress, this);
        webViewController.setLogTag(tkLogTag);
        colorContainer = findViewById(R.id.K0);
    }

    /**
     * Switches the board to image mode. It clears the old page's strokes and view area, resets the
     * web page, notifies the courseware listener, then loads the image asynchronously.
     * updateButtons(0) runs right away, before the image has loaded.
     */
    private void setImvWhiteBoard(String url) {
            // Casts the context to Activity, so this view must be hosted with an Activity context.
            XCProgressHUD.dismiss((Activity) getContext());
            whiteBoardImage.clearDrawInfos();
            whiteBoardImage.clearControlInfo();
            whiteBoardImage.setVisibility(VISIBLE);
            webViewController.resetWebView();
            if (courseWareChangeListener != null) {
                courseWareChangeListener.onCourseWareChanged();
            }
            final long startTime = System.currentTimeMillis();
            // Cache presence is checked before the load starts, so the statistics below count only
            // loads that had to fetch the image.
            File cacheFile = new File(ImageLoadUtil.instance.getImageLoader().getCachePath(url));
            final boolean cacheFileExists = cacheFile.exists();
            if (cacheFileExists) {
                log("load cached photo : photo2.0 url = " + url);
            } else {
                log("load non-cached photo : photo2.0 url = " + url);
            }
            ImageLoadUtil.instance.getImageLoader().displayImage(url, whiteBoardImage, new ImageLoader.OnLoadProcess() {
                @Override
                public void onLoadStart(String url) {
                    log("start load photo : photo2.0 url = " + url);
                }

                @Override
                public void onLoadCanceled(String url) {
                    log("load photo2.0 canceled : url = " + url);
                    // Cancelled and failed loads both report a courseware error for the stored
                    // room.
                    ClassroomOperation.reportCoursewareError(getContext(), roomId);
                }

                @Override
                public void onLoadFailed(String url, String desc) {
                    log("load photo2.0 failed : url = " + url + "; " + desc);
                    ClassroomOperation.reportCoursewareError(getContext(), roomId);
                }

                @Override
                public void onLoadComplete(boolean succeed, Bitmap bitmap, String loadedUrl) {
                    // Milliseconds from the call to the end of the load, cast to int for the
                    // statistics event.
                    int duration = (int) (System.currentTimeMillis() - startTime);
                    if (succeed) {
                        log("load photo2.0 success : " + url);
                        // Event 3 records an uncached success and event 4 an uncached failure;
                        // cached loads record neither.
                        if (!cacheFileExists) {
                            RendaVelStatistics.logStatisticsEvent(3, duration, null);
                        }
                    } else {
                        log("load photo2.0 failed : " + url);
                        if (!cacheFileExists) {
                            RendaVelStatistics.logStatisticsEvent(4, duration, null);
                        }
                        ClassroomOperation.reportCoursewareError(getContext(), roomId);
                    }
                }
            });
            updateButtons(0);

    }

    /**
     * Below API level 16 the audio button is always hidden and sync is reported false. Otherwise
     * audioAction is optionally told first. With control buttons, the button shows only when
     * audioUrl is non-empty and sync is false. Without them, the button is hidden and sync carries
     * whether audio exists: a non-empty audioUrl gives onSyncChanged(true).
     */
    private void setPhotoAudioVisibility(boolean invokeCallbackIfValid) {
        if (!AndroidPlatformUtil.isSdkAtLeast(16)) {
            audioButton.setVisibility(GONE);
            if (controlListener != null) {
                controlListener.onSyncChanged(false);
            }
        } else {
            if (audioAction != null && invokeCallbackIfValid) {
                audioAction.onAudioStateChanged();
            }
            if (showControlButtons) {
                if (TextUtils.isEmpty(audioUrl)) {
                    audioButton.setVisibility(GONE);
                } else {
                    audioButton.setVisibility(VISIBLE);
                }

                if (controlListener != null) {
                    controlListener.onSyncChanged(false);
                }
            } else {
                audioButton.setVisibility(GONE);
                if (controlListener != null) {
                    controlListener.onSyncChanged(!TextUtils.isEmpty(audioUrl));
                }
            }
        }
    }

    /**
     * Switches the board to web mode. An installed package is loaded at once. Otherwise the page
     * is reset, a progress overlay is shown, the target is remembered and the package is queued
     * for download. onEventMainThread later hands the finished package to the web controller.
     */
    private void setWvWhiteBoard(InnerWeb web) {
        if (courseWareChangeListener != null) {
            courseWareChangeListener.onCourseWareChanged();
        }
        if (WVCoursewareManager.isInstalled(web)) {
            log("load exists photo : photo3.0 package = " + web.getPackageUrl());
            whiteBoardImage.setVisibility(GONE);
            webViewController.loadPhoto(web);
        } else {
            log("load non-exists photo : photo3.0 package = " + web.getPackageUrl());
            whiteBoardImage.setVisibility(GONE);
            webViewController.resetWebView();
            // The overlay is dismissed by setImvWhiteBoard and by the prev and next clicks.
            XCProgressHUD.show((Activity) getContext());
            webViewController.setPhotoUri(web);
            coursewareManager.enqueueWeb(web);
        }
        // Mode 1 makes updateButtons hide the drawing tools and report the board as unlocked.
        updateButtons(1);
    }

    /**
     * Enables drawing and wires the board's callbacks. Each finished stroke is sent as
     * kAddDrawInfo with the full stroke list and the current view area. On tablets, view-area
     * changes are also sent, and zooming moves the floating controls.
     */
    private void setupWhiteBoardListeners() {
        setCanDrawLines(true);
        whiteBoardImage.setOnNewLineCreated(new OnNewDrawInfo() {
            @Override
            public void onDrawInfo(DrawInfo drawInfo) {
                recordUmengEvent("画笔功能使用");
                // Strokes are not sent while index is outside the list.
                if (index < contents.size()) {
                    whiteBoardManager.sendDrawInfoChange(false, drawInfo, whiteBoardImage.getDrawInfos(), whiteBoardImage.getControlInfo(), InnerContent.fromPhoto(currentPhotoUrl, currentPhotoUrl), whiteBoardManager.getCourseWareStatus().getChapterId(),
                            WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kAddDrawInfo);
                }
            }

            @Override
            public void onDrawInfoBatch(ArrayList arrayList, DrawPositionControlInfo drawPositionControlInfo) {

            }
        });
        if (BaseApp.isTablet()) {
            // View-area changes, such as pans and zooms, go out as kChangSize through
            // sendSizeChange.
            whiteBoardImage.setOnNewDrawPositionControlInfo((info) -> ClassRoomWhiteBoardControllerView.this.sendSizeChange(info));
            whiteBoardImage.setOnImageZoomListener(new OnImageZoomListener() {
                @Override
                public void onZoomChanged() {
                    // Hides the floating controls while a zoom is in progress; onZoomLevelChanged
                    // brings them back.
                    floatingView.setVisibility(GONE);
                }

                @Override
                public void onZoomLevelChanged(int offset) {
                    recordUmengEvent("放大功能使用");
                    // Negative offsets are clamped to 0 before the 10dp gap is added. An offset of
                    // -20 gives just the 10dp gap, and 40 gives 40 plus the pixel size of 10dp.
                    int margin = Math.max(offset, 0) + AndroidPlatformUtil.dpToPx(10.0F, getContext());
                    // Assumes the floating view's parent is a RelativeLayout. When no params exist
                    // yet, it builds 35dp-tall, wrap-width params pinned right with a 15dp right
                    // margin.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatingView.getLayoutParams();

                    if (params == null) {
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AndroidPlatformUtil.dpToPx(35.0F, getContext()));
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.setMargins(0, margin, AndroidPlatformUtil.dpToPx(15.0F, getContext()), 0);
                    } else {
                        params.topMargin = margin;
                    }
                    floatingView.setLayoutParams(params);


                    // The controls come back after a zoom only when teacher controls are enabled.
                    if (showControlButtons) {
                        floatingView.setVisibility(VISIBLE);
                    } else {
                        floatingView.setVisibility(GONE);
                    }

                }
            });
        }
    }

    // The photo list is only searched once; later calls always report a match.
    private boolean containsOrigin(String url) {
        // Returns true without searching on non-tablet devices, for a null or empty list, and for
        // an empty url. Otherwise it compares each page's origin string with url. Example: pages
        // with origins a and b and url b gives true, while url c gives false on that first search.
        if (BaseApp.isTablet()) {
            if (contents != null && !contents.isEmpty() && !TextUtils.isEmpty(url)) {
                if (photoListChecked) {
                    return true;
                }
                photoListChecked = true;
                Iterator iterator = contents.iterator();
                while (iterator.hasNext()) {
                    InnerContent content = (InnerContent) iterator.next();
                    // Each page's origin string must be non-null here, since equals is called on
                    // it.
                    if (content.getOriginStr().equals(url)) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        } else {

            return true;
        }
    }

    /**
     * Inflates the board layout into this view. A failure is only printed and swallowed, so the
     * lookups in getViews would then find nothing.
     */
    private void inflateLayout(Context context) {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(context);

            layoutInflater.inflate(R.layout.I, this);


        } catch (Throwable throwable) {
            throwable.printStackTrace();

        }
    }

    /**
     * Registered only on tablets. It resends the current strokes together with the new view area
     * so peers can follow zoom and pan.
     */
    private void sendSizeChange(DrawPositionControlInfo drawPositionControlInfo) {
        if (index < contents.size()) {
            whiteBoardManager.sendDrawInfoChange(false, null, whiteBoardImage.getDrawInfos(), drawPositionControlInfo, InnerContent.fromPhoto(currentPhotoUrl, currentPhotoUrl), whiteBoardManager.getCourseWareStatus().getChapterId(),
                    WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kChangSize);
        }
    }

    /**
     * Pairs with stopWebView: resumes the web page that stopWebView paused.
     */
    public void refreshWebView() {
        webViewController.resume();
    }

    /**
     * Does nothing until setUmengEvent provides a non-empty event id; the argument is sent as the
     * event's value.
     */
    public void recordUmengEvent(String event) {
        if (!TextUtils.isEmpty(umengEvent) && (getContext() != null)) {
            UMAnalyticsHelper.onEvent(getContext(), umengEvent, event);
        }
    }

    /**
     * On tablets, mode 1 hides the color picker, toolbar and color button and reports unlocked,
     * while other modes show them and report locked. Paging stays visible, the page's tag is
     * reported, and audio visibility is recomputed. On other devices, paging and audio are hidden:
     * mode 1 hides the floating controls, and other modes show them with only the color button.
     */
    public void updateButtons(int state) {
        this.state = state;
        if (BaseApp.isTablet()) {
            if (showControlButtons) {
                floatingView.setVisibility(VISIBLE);
            } else {
                floatingView.setVisibility(GONE);
            }
            if (state == 1) {
                colorContainer.setVisibility(GONE);
                toolBar.setVisibility(GONE);
                colorButton.setVisibility(GONE);
                brushButton.setImageResource(R.drawable.p0);
                if (controlListener != null) {
                    controlListener.onLockChanged(false);
                }
            } else {
                toolBar.setVisibility(VISIBLE);
                colorButton.setVisibility(VISIBLE);
                brushButton.setImageResource(R.drawable.E0);
                if (controlListener != null) {
                    controlListener.onLockChanged(true);
                }
            }

            nextButton.setVisibility(VISIBLE);
            prevButton.setVisibility(VISIBLE);
            pageIndicator.setVisibility(VISIBLE);
            // Shows a 1-based position, so index 2 in a 5-page list reads "3/5".
            pageIndicator.setText(String.format(Locale.getDefault(), "%d/%d", index + 1, contents.size()));
            // The index is range-checked because it can be stale after the list changes.
            if (index > -1 && index < contents.size() && tagAction != null) {
                InnerContent content = (InnerContent) this.contents.get(this.index);
                tagAction.onTagSelected(content.getInnerPhoto().getRemark());
            }
            // Passes true, so audioAction is notified every time the tablet buttons refresh.
            setPhotoAudioVisibility(true);
        } else {
            if (state == 1) {
                colorContainer.setVisibility(GONE);
                this.floatingView.setVisibility(GONE);
            } else {
                this.floatingView.setVisibility(VISIBLE);
                brushButton.setVisibility(GONE);
                toolBar.setVisibility(GONE);

                uploadButton.setVisibility(GONE);
                findViewById(R.id.x).setVisibility(GONE);
                colorButton.setVisibility(VISIBLE);
            }
            nextButton.setVisibility(INVISIBLE);
            prevButton.setVisibility(INVISIBLE);
            pageIndicator.setVisibility(INVISIBLE);
            audioButton.setVisibility(GONE);
            if (controlListener != null) {
                controlListener.onSyncChanged(false);
            }
        }
    }

    /**
     * Shows the paused icon and reports false through onVisibilityChanged; showAudioPlaying
     * reports true.
     */
    public void showAudioPaused() {
        audioButton.setImageResource(R.drawable.k0);
        if (controlListener != null) {
            controlListener.onVisibilityChanged(false);
        }
    }

    public void showAudioPlaying() {
        audioButton.setImageResource(R.drawable.j0);
        if (controlListener != null) {
            controlListener.onVisibilityChanged(true);
        }
    }

    /**
     * ORing in 0xFF000000 forces full opacity, so 0x00FF0000 becomes 0xFFFF0000. mutate() keeps
     * the tint from changing other users of the same drawable. The color is then reported through
     * onPageChanged.
     */
    public void setPenColor(int color, boolean recordStatistic) {
        Drawable drawable = ResourcesUtils.getDrawable(getContext(), R.drawable.F0);
        this.colorButton.setImageDrawable(BitmapUtil.tintDrawable(drawable.mutate(), 0xFF000000 | color));
        if (controlListener != null) {
            controlListener.onPageChanged(color, recordStatistic);
        }
    }

    /**
     * Web pages are keyed by their decoded file URL and images by their origin string. A page
     * whose key matches the current one is skipped, unless the call is forced and the page is an
     * image. Example: same key, forced, type 0 reloads; same key, forced, type 1 is skipped. Types
     * other than 0 and 1 are never loaded.
     */
    public void loadContent(InnerContent content, boolean forced) {
        String url;
        this.contentType = content.getType();
        log("start load image to view: type =" + this.contentType);

        if (content.getType() == 1) {

            url =  (WVCoursewareManager.toDecodedFileUrl(content.getInnerWeb().getFilepath()));
        } else {
            url = content.getOriginStr();
        }

        if (!TextUtils.isEmpty(currentPhotoUrl) && !TextUtils.isEmpty(url) && currentPhotoUrl.equals(url) && (!forced || this.contentType != 0)) {

        } else {
            // The key and audio URL change only when a load actually happens.
            currentPhotoUrl = url;
            this.audioUrl = content.getAudio();
            if (content.getType() == 0) {
                setImvWhiteBoard(currentPhotoUrl);
            } else if (content.getType() == 1) {
                setWvWhiteBoard(content.getInnerWeb());
            }
        }
    }

    /**
     * Image-only load that skips a repeat of the same non-empty URL. An empty URL always goes
     * through, which is how onPhotosUpdated blanks the board when there are no pages.
     */
    public void setPhoto(String photoUrl, String audio) {
        if (TextUtils.isEmpty(currentPhotoUrl) || TextUtils.isEmpty(photoUrl) || !currentPhotoUrl.equals(photoUrl)) {
            currentPhotoUrl = photoUrl;
            contentType = 0;
            this.audioUrl = audio;
            whiteBoardImage.clearDrawInfos();
            whiteBoardImage.clearControlInfo();
            setImvWhiteBoard(photoUrl);
        }
    }

    /**
     * Reached from a color swatch click. It closes the picker, applies the color with statistics
     * on, and recomputes the audio button without notifying audioAction.
     */
    public void onPenColorChanged(int color) {
        colorContainer.setVisibility(GONE);
        recordUmengEvent("画笔切换颜色");
        setPenColor(color, true);
        setPhotoAudioVisibility(false);
    }

    @Override
    public void onDrawContent(InnerContent innerContent, boolean shouldResetAudio) {
        if (containsOrigin(innerContent.getOriginStr())) {
            applyPhotoRatio(innerContent.getInnerPhoto());
            if (innerContent.getInnerWeb() != null) {
                log("sync from server : photo3.0 url = " + innerContent.getOriginStr() + ";web package = " + innerContent.getInnerWeb().getPackageUrl());
            } else {
                log("sync from server : photo2.0 url = " + innerContent.getOriginStr());
            }
            loadContent(innerContent, shouldResetAudio);
        } else {
            this.index = 0;
            this.contentType = ((InnerContent) this.contents.get(this.index)).getType();
            this.showPhotoAt(this.index, true);
        }

    }

    @Override
    public void onDrawInfo(DrawInfo info) {
        whiteBoardImage.addDrawInfo(info);
    }

    @Override
    public void onViewArea(DrawPositionControlInfo drawPositionControlInfo) {
        whiteBoardImage.setControlInfo(drawPositionControlInfo, true);
    }

    @Override
    public void onClearDraw() {
        whiteBoardImage.clearDrawInfos();
    }

    @Override
    public void onContentPage(InnerContent innerContent, int page) {
        if (innerContent.getInnerWeb() != null) {
            log("select photo3.0 url = " + innerContent.getOriginStr() + "web package = " + innerContent.getInnerWeb().getPackageUrl());
        } else {
            log("select photo2.0 url = " + innerContent.getOriginStr());
        }
        selectContent(innerContent, page);
    }

    @Override
    public void onPhotosUpdated(ArrayList contents, boolean toHead, boolean shouldResetAudio, boolean shouldSelect) {
        this.contents = contents;
        if (whiteBoardManager.getCourseWareStatus() != null && !this.contents.isEmpty()) {
            if (this.containsOrigin(this.currentPhotoUrl)) {
                if (shouldSelect && whiteBoardManager.getCourseWareStatus().getPhotoIndex() < this.contents.size()) {
                    index = whiteBoardManager.getCourseWareStatus().getPhotoIndex();
                } else {
                    if (toHead) {
                        index = 0;

                    } else {
                        index = this.contents.size() - 1;

                    }
                }
                contentType = ((InnerContent) this.contents.get(index)).getType();
                // shouldResetAudio is passed on as showPhotoAt's sendAction flag, deciding whether
                // the page change is broadcast.
                this.showPhotoAt(index, shouldResetAudio);
            } else {

                if (toHead) {
                    index = 0;

                } else {
                    index = this.contents.size() - 1;

                }

                contentType = ((InnerContent) this.contents.get(index)).getType();
                this.showPhotoAt(index, true);
            }
        } else {

            contentType = 0;
            this.setPhoto("", "");
        }

    }

    /**
     * The list must hold a page at index, since ArrayList.get throws otherwise.
     */
    public InnerContent getCurrentContent(){
        return ((InnerContent) this.contents.get(this.index));
    }

    /**
     * Returns 276/1152, about 0.24, when the page gave no usable ratio.
     */
    public double getCurrentFloatingVideoRatio() {
        if (floatingVideoRatio < 0.001) {
            return 276.0 / 1152.0;
        }
        return floatingVideoRatio;
    }

    /**
     * Registration is tied to attachment and undone in onDetachedFromWindow, so download events
     * arrive only while the view is on screen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    /**
     * Routes toolbar clicks. Prev and next move one page and broadcast it. At either end a toast
     * may show, based on courseWareController, which is set only on tablets.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.c0 == id) {
            this.onUploadClick();
        } else if (R.id.d0 == id) {
            this.onBrushClick();
        } else if (R.id.l0 == id) {
            // The picker toggles only when more than one color swatch exists. The values 0 and 8
            // are View.VISIBLE and View.GONE.
            if (this.colorContainer.getChildCount() > 1) {
                if (this.colorContainer.getVisibility() == 0) {
                    this.colorContainer.setVisibility(8);
                    this.setPhotoAudioVisibility(false);
                } else {
                    this.colorContainer.setVisibility(0);
                    // Hides the audio button while the picker is open; closing the picker
                    // recomputes it through setPhotoAudioVisibility.
                    this.audioButton.setVisibility(8);
                }
            }
        } else if (R.id.o0 == id) {
            XCProgressHUD.dismiss((Activity) this.getContext());
            if (index > 0) {
                index -= 1;
                log("click prev : index = " + index);
                this.showPhotoAt(index, true);

            } else {
                if (this.courseWareController != null && !this.courseWareController.isInteractive()) {
                    RendavelToastUtils.instance.showLongRes(R.string.Y0);
                }
            }
        } else if (R.id.j0 == id) {
            XCProgressHUD.dismiss((Activity) this.getContext());
            // Stops at the last page, so with 5 pages index never passes 4.
            if (index< contents.size() - 1) {
                index += 1;
                log("click next : index = " + index);
                this.showPhotoAt(index, true);

            } else {
                if (this.courseWareController != null && !this.courseWareController.isReadOnly()) {
                    RendavelToastUtils.instance.showLongRes(R.string.Z0);
                }
            }
        } else if (R.id.H2 == id) {
            this.onAudioClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread. Only download-finished events are handled, and
     * their payload is treated as the downloaded InnerWeb.
     */
    public void onEventMainThread(Event event) {
        if (event.getType() == WebEvent.kFinishDownloadTask) {
            InnerWeb innerWeb = (InnerWeb) event.getData();
            webViewController.onPhotoDownloaded(innerWeb);
        }
    }

    /**
     * Records the click and asks the control listener through onClearRequested; nothing else
     * happens here.
     */
    public void onUploadClick() {
        recordUmengEvent("上传图片按钮点击");
        if (controlListener != null) {
            controlListener.onClearRequested();
        }
    }

    /**
     * Clears the current page: a web page is reloaded, while an image drops its local strokes. It
     * then sends kClearDrawInfo with no stroke list and the current view area. When index is out
     * of range, only the statistic is recorded.
     */
    public void onBrushClick() {
        recordUmengEvent("刷子按钮使用");
        if (this.index < 0 || this.index >= this.contents.size()) {
            return;
        }

        InnerContent content;
        if (contentType == 1) {

            content = (InnerContent) contents.get(index);
            setWvWhiteBoard(content.getInnerWeb());
        } else {
            content = InnerContent.fromPhoto(currentPhotoUrl, currentPhotoUrl);
            this.whiteBoardImage.clearDrawInfos();
        }

        whiteBoardManager.sendDrawInfoChange(false, null, null, whiteBoardImage.getControlInfo(), content, whiteBoardManager.getCourseWareStatus().getChapterId(),
                WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kClearDrawInfo);
    }

    public void resetWebViewState() {
        this.webViewController.clearWebView();
    }

    /**
     * Hands the current page's photo to audioAction. index must point at an existing page.
     */
    public void onAudioClick() {
        recordUmengEvent("录音播放使用");
        if (this.audioAction != null) {
            this.audioAction.onPhotoSelected(((InnerContent) this.contents.get(this.index)).getInnerPhoto());
        }

    }

    public void setCanDrawLines(boolean canDraw) {

        // The second argument is the tablet flag.
        whiteBoardImage.setTouchAndDrawEnabled(canDraw, BaseApp.isTablet());
    }

    /**
     * Reports the list to the control listener on every call, but builds swatches only while the
     * container is empty, so later lists never replace the first set. Each swatch is tinted opaque
     * and selects its color on click.
     */
    public void setColorList(ArrayList<Integer> colors) {
        if (controlListener != null) {
            controlListener.onDrawInfosUpdated(colors);
        }
        if (this.colorContainer.getChildCount() <= 0 && colors != null && !colors.isEmpty()) {
            this.colorContainer.removeAllViews();
            Iterator<Integer> iterator = colors.iterator();

            while (iterator.hasNext()) {
                Integer color = iterator.next();
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

                int padding = (int) ResourcesUtils.getDimension(getContext(), R.dimen.n);
                imageView.setPadding(padding, 0, padding, 0);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                Drawable drawable = ResourcesUtils.getDrawable(getContext(), R.drawable.m);
                imageView.setImageDrawable(BitmapUtil.tintDrawable(drawable.mutate(), 0xFF000000 | color));
                imageView.setOnClickListener(new ColorSelector(color));
                colorContainer.addView(imageView);
            }
        }

    }

    /**
     * Without corners the layout gets corner size 0 and a plain color background; with corners it
     * gets size 10 and a drawable background.
     */
    public void setNeedCorner(boolean needCorner) {
        if (!needCorner) {
            cornerLayout.setCornerSize(0);
            cornerLayout.setBackgroundResource(R.color.J);
        } else {
            cornerLayout.setCornerSize(10);
            cornerLayout.setBackgroundResource(R.drawable.a);
        }

    }

    /**
     * Stores the listener that receives the lock, sync, visibility, color and clear callbacks.
     */
    public void setOnClickChangePhoto(WhiteBoardControlListener listener) {
        this.controlListener = listener;
    }

    public void setOnCourseWareChangeListener(OnCourseWareChangeListener listener) {
        this.courseWareChangeListener = listener;
    }

    public void setOnPhotoAudioAction(OnPhotoAudioAction action) {
        this.audioAction = action;
    }

    public void setOnPhotoTagAction(OnPhotoTagAction action) {
        this.tagAction = action;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * Reapplies the stored mode, so button visibility follows the new flag at once.
     */
    public void setShowControlButtonsForTeacher(boolean showControlButtons) {
        this.showControlButtons = showControlButtons;
        this.updateButtons(this.state);
    }

    /**
     * Forwards the tag to the web controller, which was created with the empty tag held during
     * construction.
     */
    public void setTKLogTag(@NotNull String tkLogTag) {
        this.tkLogTag = tkLogTag;
        if (this.webViewController != null) {
            this.webViewController.setLogTag(tkLogTag);
        }
    }

    public void setUmengEvent(String umengEvent) {
        this.umengEvent = umengEvent;
    }

    /**
     * A non-forced load, so the same page key is not reloaded.
     */
    public void setWhiteBoard(InnerContent content) {
        this.loadContent(content, false);
    }

    /**
     * Fields are set first, because onPhotosUpdated reads the courseware status and shows a page
     * through the manager. The first update prefers the server's page index and passes false as
     * the broadcast flag. With the initial empty key, containsOrigin returns true, so that first
     * page is not broadcast. The listeners and drawing callbacks are registered afterwards.
     */
    public void setWhiteBoardManager(WhiteBoardManager manager) {
        this.whiteBoardManager = manager;
        this.coursewareManager = this.whiteBoardManager.getWebCoursewareManager();
        if (BaseApp.isTablet()) {
            this.courseWareController = this.whiteBoardManager.getCourseWareController();
        }

        this.onPhotosUpdated(this.whiteBoardManager.getContents(), true, false, true);
        this.whiteBoardManager.setPhotoListener(this);
        this.whiteBoardManager.setDrawInfoListener(this);
        this.setupWhiteBoardListeners();
    }

    /**
     * On tablets, a negative index keeps the current one, and an empty list only logs. The page is
     * selected and, when sendAction is set and index is in range, broadcast as kChangeUrl. Other
     * devices load the page at the stored index and do not broadcast.
     */
    public void showPhotoAt(int index, boolean sendAction) {
        if (BaseApp.isTablet()) {
            if (index >= 0) {
                this.index = index;
            }
            if (contents.isEmpty()) {
                log("photo list empty");
                return;
            }

            this.selectContent((InnerContent) contents.get(this.index), this.index);
            if (this.index < this.contents.size() && sendAction) {
                whiteBoardManager.sendDrawInfoChange(true, null, null, null, (InnerContent) contents.get(this.index), whiteBoardManager.getCourseWareStatus().getChapterId(),
                        WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kChangeUrl);

            }
        } else {
            setWhiteBoard((InnerContent) contents.get(this.index));
            applyPhotoRatio(((InnerContent) contents.get(this.index)).getInnerPhoto());
        }
    }

    /**
     * Nothing is logged until setTKLogTag supplies a non-empty tag.
     */
    public void log(String message) {
        if (!TextUtils.isEmpty(tkLogTag) && !TextUtils.isEmpty(message)) {
            TKLog.logMessage(this.tkLogTag, message);
        }
    }


    @Override
    public void onRefreshRequested(InnerWeb innerWeb) {
        log("refresh photo3.0 web package = " + innerWeb.getPackageUrl());
        recordUmengEvent("刷新按钮使用");
        this.setWvWhiteBoard(innerWeb);
    }

    /**
     * Pauses the web page; refreshWebView resumes it.
     */
    public void stopWebView() {
        webViewController.pause();
    }

    /**
     * Takes back the last stroke on the image page and sends the strokes that remain (the state sent
     * carries the whole stroke list).
     */
    public void undo() {
        ArrayList<DrawInfo> drawInfos = whiteBoardImage.getDrawInfos();
        // Web pages keep no local strokes here, and an out-of-range index has no page to send for.
        if (contentType == 1 || drawInfos.isEmpty() || this.index < 0 || this.index >= this.contents.size()) {
            return;
        }
        drawInfos.remove(drawInfos.size() - 1);
        whiteBoardImage.invalidate();
        // Sends a copy of the remaining strokes together with the current view area.
        whiteBoardManager.sendDrawInfoChange(false, null, new ArrayList<>(drawInfos), whiteBoardImage.getControlInfo(),
                InnerContent.fromPhoto(currentPhotoUrl, currentPhotoUrl), whiteBoardManager.getCourseWareStatus().getChapterId(),
                WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kChangSize);
    }

    /** Turns drawing on the board (the marker) on or off. */
    public void toggleMarker() {
        // Flips drawing to the opposite of the board's current setting.
        setCanDrawLines(!whiteBoardImage.isDrawingLines());
    }

    /** Frees what the controller holds when the room closes: the web page and the room's listeners. */
    public void release() {
        // The web page is paused before it is cleared, and the listeners are dropped so no further
        // callbacks reach them.
        webViewController.pause();
        webViewController.clearWebView();
        controlListener = null;
        audioAction = null;
        tagAction = null;
        courseWareChangeListener = null;
    }

    /**
     * Holds one swatch color and routes its click into onPenColorChanged.
     */
    private class ColorSelector implements View.OnClickListener {
        ColorSelector(int color) {
            this.color = color;
        }

        private final int color;

        @Override
        public void onClick(View view) {
            ClassRoomWhiteBoardControllerView.this.onPenColorChanged(this.color);
        }
    }
}
