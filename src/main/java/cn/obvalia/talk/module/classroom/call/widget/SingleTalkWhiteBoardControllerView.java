/*
 * Shows a list of courseware photos on a drawable whiteboard inside the current call session, and
 * syncs strokes, clears and zoom with the room. The session and its whiteboard manager are only
 * fetched by loadSession, so refreshWhiteBoard must run before any click or page change reads
 * them; it also replays the manager's stored strokes and position and then wires the whiteboard
 * listeners. A stroke or position change reaches the manager only after the room accepts it. Page
 * changes save the index per course and, in the teacher app only, notify the listener, optionally
 * record the page and fetch its remark.
 */
package cn.obvalia.talk.module.classroom.call.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.call.operation.WhiteBoardOperation;
import cn.obvalia.talk.module.classroom.call.session.CallManagerImpl;
import cn.obvalia.talk.module.classroom.call.session.Session;
import cn.obvalia.talk.module.classroom.model.FreeTalkWhiteBoardManager;
import cn.obvalia.junior.afterclass.model.CourseWareRemark;
import cn.obvalia.junior.afterclass.operation.CourseWareOperation;
import com.obvalia.data.UMAnalyticsHelper;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.whiteboard.OnImageZoomListener;
import com.obvalia.baselogic.whiteboard.OnNewDrawInfo;
import com.obvalia.baselogic.whiteboard.WhiteBoardImageView;
import com.obvalia.baselogic.whiteboard.model.DrawInfo;
import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.course.courseware.CourseWare;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.util.SPUtil;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

public class SingleTalkWhiteBoardControllerView extends FrameLayout implements View.OnClickListener {

    private WhiteBoardImageView whiteBoard;
    private ImageView cleanButton;
    private ImageView changePicButton;
    private ImageView paintButton;
    private ImageView nextButton;
    private ImageView prevButton;
    private TextView pageCountText;
    private View toolsView;
    private TextView remarkText;
    private ImageView remarkButton;

    /**
     * Holds the shared strokes, position control, drawing flag, record key and courseware record;
     * it stays null until loadSession takes it from the session.
     */
    private FreeTalkWhiteBoardManager whiteBoardManager;

    private Session session;


    private OnPhotoIndexChanged photoIndexChangedListener;

    /**
     * Filled in place by setPhotoList, but setPhotosAndShow swaps in the caller's own list object.
     */
    private ArrayList<InnerPhoto> photos = new ArrayList<>();

    /**
     * -1 means no page chosen yet; loadSession only restores the saved page while the value is
     * still negative.
     */
    private int currentIndex = -1;

    /**
     * Its decimal string is the SPUtil key under which the current page index is saved and
     * restored.
     */
    private long courseId = 0;

    public interface OnPhotoIndexChanged {
        /**
         * Called only from the teacher-app branch of showPhotoAt, with the photo's origin URL, the
         * chapter id of the manager's courseware record, and the photo's pid.
         */
        void onPhotoIndexChanged(String url, long courseWareID, long parentId);

        void onChangePicClick();
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_single_talk_white_board_controller, this);
    }

    private void getViews() {
        whiteBoard = (WhiteBoardImageView) findViewById(R.id.imvWhiteBoard);
        cleanButton = (ImageView) findViewById(R.id.imvClean);
        changePicButton = (ImageView) findViewById(R.id.imvChangePic);
        paintButton = (ImageView) findViewById(R.id.imvPaint);
        nextButton = (ImageView) findViewById(R.id.imvNext);
        prevButton = (ImageView) findViewById(R.id.imvPrev);
        pageCountText = (TextView) findViewById(R.id.tvCount);
        toolsView = findViewById(R.id.vgWhiteBoardTools);
        remarkText = (TextView) findViewById(R.id.tvRemark);
        remarkButton = (ImageView) findViewById(R.id.imvRemark);
        // Both remark views start GONE and are only shown once showPhotoAt fetches a non-empty
        // remark.
        remarkText.setVisibility(GONE);
        remarkButton.setVisibility(GONE);
    }

    /**
     * Runs at the end of each refreshWhiteBoard, so it needs whiteBoardManager and session to be
     * loaded first; setting the listeners again replaces the earlier ones.
     */
    private void initWhiteBoard() {
        whiteBoard.setTouchAndDrawEnabled(whiteBoardManager.isEnabled(), true);
        updatePaintIcon();

        whiteBoard.setOnNewLineCreated(new OnNewDrawInfo() {
            @Override
            public void onDrawInfo(final DrawInfo info) {
                // A new stroke is posted with type 0 and is added to the manager only on success.
                // After a failed post the stroke is still on screen but missing from the list that
                // refreshWhiteBoard replays.
                WhiteBoardOperation.INSTANCE.postDrawInfo(getContext(),
                        session.getRoomId(), 0, info,
                        new WhiteBoardOperation.OnSetWhiteBoardPoint() {
                            @Override
                            public void onFailed(String tips) {
                                RendavelToastUtils.INSTANCE.showShortToast(tips);
                            }

                            @Override
                            public void onSuccess() {
                                whiteBoardManager.addDrawInfo(info);
                            }
                        });
            }

            @Override
            public void onDrawInfoBatch(ArrayList infos, DrawPositionControlInfo positionControlInfo) {

            }
        });

        // Every zoom or pan change goes through sendPositionControlInfo, which does nothing
        // outside the teacher app.
        whiteBoard.setOnNewDrawPositionControlInfo(controlInfo -> sendPositionControlInfo(controlInfo));
        // Teacher app only: the tools bar hides while the zoom changes and comes back placed just
        // below the image's new top edge.
        if (BaseApp.isTeacherApp()) {
            whiteBoard.setOnImageZoomListener(new OnImageZoomListener() {
                @Override
                public void onZoomChanged() {
                    toolsView.setVisibility(GONE);
                }

                @Override
                public void onZoomLevelChanged(int topPosition) {
                    // A negative top position is clamped to 0 before 10dp is added. For example,
                    // -40 gives 10dp, and 200px gives 200px plus 10dp; this value becomes the top
                    // margin.
                    final int leftMargin = Math.max(topPosition, 0) + AndroidPlatformUtil.dpToPx(10f, getContext());
                    RelativeLayout.LayoutParams toolsLp = (RelativeLayout.LayoutParams)
                            toolsView.getLayoutParams();
                    // With no params yet, a right-aligned 35dp-high bar with a 15dp right margin
                    // is built; otherwise only the top margin is moved.
                    if (null == toolsLp) {
                        toolsLp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                AndroidPlatformUtil.dpToPx(35f, getContext()));
                        toolsLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        toolsLp.setMargins(0, leftMargin, AndroidPlatformUtil.dpToPx(15f, getContext()), 0);
                    } else {
                        toolsLp.topMargin = leftMargin;
                    }
                    toolsView.setLayoutParams(toolsLp);
                    toolsView.setVisibility(VISIBLE);
                }
            });
        }
    }

    public SingleTalkWhiteBoardControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
        getViews();
        setClickListeners();
    }

    public SingleTalkWhiteBoardControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void loadSession() {
        // Assumes a current session exists; a null session would fail when the manager is read.
        session = CallManagerImpl.getInstance().getCurrentSession();
        whiteBoardManager = session.getWhiteBoardManager();

        // An index already chosen by setPhotoList or showPhotoAt is kept; otherwise the saved page
        // for courseId is used, defaulting to 0.
        if (currentIndex < 0) {
            currentIndex = SPUtil.getInt(Long.toString(courseId), 0);
        }
    }

    private void sendPositionControlInfo(final DrawPositionControlInfo positionControlInfo) {
        if (!BaseApp.isTeacherApp()) {
            return;
        }
        final DrawPositionControlInfo info = positionControlInfo;
        // Position updates are posted with type 2. On success the manager stores them so the next
        // refreshWhiteBoard can restore the zoom, and an analytics event is reported.
        WhiteBoardOperation.INSTANCE.postDrawPosition(getContext(),
                session.getRoomId(), 2, positionControlInfo,
                new WhiteBoardOperation.OnSetWhiteBoardPoint() {
                    @Override
                    public void onFailed(String tips) {
                        RendavelToastUtils.INSTANCE.showShortToast(tips);
                    }

                    @Override
                    public void onSuccess() {
                        whiteBoardManager.setPositionControl(info);
                        UMAnalyticsHelper.reportEvent(getContext(), "call", "缩放功能使用");
                    }
                });


    }

    private void restorePositionControlInfo() {
        whiteBoard.setControlInfo(whiteBoardManager.getPositionControl(), true);
    }

    private void setClickListeners() {
        cleanButton.setOnClickListener(this);
        changePicButton.setOnClickListener(this);
        paintButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        remarkButton.setOnClickListener(this);
    }

    private void updatePaintIcon() {
        // While drawing is on, the button shows the zoom icon; otherwise it shows the pen icon.
        if (whiteBoard.isDrawingLines()) {
            paintButton.setImageResource(R.drawable.white_board_zoom);
        } else {
            paintButton.setImageResource(R.drawable.white_board_pen);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public ArrayList<InnerPhoto> getPhotos() {
        // Returns the live list, so callers see and can change the view's own pages.
        return photos;
    }

    public void addDrawInfo(DrawInfo drawInfo) {
        // Only draws on the view; the manager's stroke list is left unchanged.
        whiteBoard.addDrawInfo(drawInfo);
    }

    public void clearWhiteBoard() {
        whiteBoard.clearDrawInfos();
        // Clears both the screen and the manager's list, so a later refresh replays nothing.
        whiteBoardManager.getDrawInfos().clear();
    }

    public void refreshWhiteBoard() {
        // Must come first, because every later step reads whiteBoardManager.
        loadSession();
        // The background image is the manager's record key, loaded through the image loader.
        setWhiteBoardImageUrl(whiteBoardManager.getRecordKey());

        // Restore the zoom/position once the view has been laid out
        if (whiteBoardManager.getPositionControl() != null) {
            whiteBoard.post(SingleTalkWhiteBoardControllerView.this::restorePositionControlInfo);
        }

        // Replays the stored strokes, which are the ones the room accepted.
        for (DrawInfo info : whiteBoardManager.getDrawInfos()) {
            whiteBoard.addDrawInfo(info);
        }

        initWhiteBoard();
    }

    public void showPhoto(boolean shouldUpdateCourseWareRecord, int photoIndex) {
        // A null courseware skips the chapter check in showPhotoAt.
        showPhotoAt(shouldUpdateCourseWareRecord, photoIndex, null);
    }

    public void showPhotoAt(boolean shouldUpdateCourseWareRecord, int photoIndex, CourseWare courseWare) {
        // A courseware from another chapter is handed to the manager to jump there, with the
        // context cast to Activity, and the index here is left unchanged. This method never loads
        // an image itself.
        if (courseWare != null && courseWare.getChapterId() != whiteBoardManager.getCourseWareRecord().getChapterId()) {
            whiteBoardManager.jumpToCourseWare((Activity) getContext(), courseWare, photoIndex);
            return;
        }

        // A negative index keeps the current page. For example, showPhoto(false, -1) re-runs the
        // teacher steps for the page already shown.
        if (photoIndex >= 0) {
            currentIndex = photoIndex;
        }

        // With no photos, the index may still have been updated above, but nothing is saved or
        // notified.
        if (photos.isEmpty()) {
            return;
        }
        if (BaseApp.isTeacherApp()) {
            // Saved under courseId so that loadSession and setPhotoList can start on this page
            // later.
            SPUtil.putInt(Long.toString(courseId), currentIndex);
            if (photoIndexChangedListener != null) {
                photoIndexChangedListener.onPhotoIndexChanged(
                        photos.get(currentIndex).getOrigin(),
                        whiteBoardManager.getCourseWareRecord().getChapterId(),
                        photos.get(currentIndex).getPid());
            }
            if (shouldUpdateCourseWareRecord) {
                CourseWareOperation.setCourseWareRecord(getContext(), courseId,
                        photos.get(currentIndex).getOrigin(),
                        whiteBoardManager.getCourseWareRecord().getChapterId(),
                        photos.get(currentIndex).getPid(),
                        currentIndex);
            }
            // The remark is fetched by the photo's pid. An empty, null or failed result hides the
            // remark views with INVISIBLE, which keeps their space, unlike the GONE used at
            // startup.
            CourseWareOperation.getCourseWareRemark(getContext(), photos.get(currentIndex).getPid(),
                    new CourseWareOperation.OnGetCourseWareRemark() {
                        @Override
                        public void onGetRemarkSuccess(CourseWareRemark courseWareRemark) {
                            if (courseWareRemark != null && !TextUtils.isEmpty(courseWareRemark.getRemark())) {
                                remarkButton.setVisibility(VISIBLE);
                                remarkText.setVisibility(VISIBLE);
                                remarkText.setText(courseWareRemark.getRemark());
                            } else {
                                remarkButton.setVisibility(INVISIBLE);
                                remarkText.setVisibility(INVISIBLE);
                                remarkText.setText("");
                            }
                        }

                        @Override
                        public void onGetRemarkFailure(String tips) {
                            remarkButton.setVisibility(INVISIBLE);
                            remarkText.setVisibility(INVISIBLE);
                            remarkText.setText("");
                        }
                    });
        }
    }

    @AutoClick
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        AutoClickHelper.onViewClick(view);
        if (R.id.imvChangePic == view.getId()) {
            if (photoIndexChangedListener != null) {
                photoIndexChangedListener.onChangePicClick();
            }
        } else if (R.id.imvClean == view.getId()) {
            // Clear is posted with type 1 and no draw info; the board is only wiped locally after
            // the room accepts it.
            WhiteBoardOperation.INSTANCE.postDrawInfo(getContext(), session.getRoomId(), 1, null, new WhiteBoardOperation.OnSetWhiteBoardPoint() {
                @Override
                public void onFailed(String tips) {
                    RendavelToastUtils.INSTANCE.showShortToast(tips);
                }

                @Override
                public void onSuccess() {
                    whiteBoardManager.getDrawInfos().clear();
                    clearWhiteBoard();
                }
            });
        } else if (R.id.imvPrev == view.getId()) {
            // Within the list, the previous page is shown and recorded. At page 0 the manager is
            // asked to move to the previous courseware, and a toast appears when it reports there
            // is none.
            if (currentIndex > 0) {
                currentIndex--;
                showPhoto(true, currentIndex);
            } else {
                if (!whiteBoardManager.moveToPrevious((Activity) getContext())) {
                    RendavelToastUtils.INSTANCE.showShortRes(R.string.white_board_first_photo);
                }
            }
        } else if (R.id.imvNext == view.getId()) {
            // With an empty list, photos.size() - 1 is -1, so this always falls through to the
            // manager's moveToNext.
            if (currentIndex < photos.size() - 1) {
                currentIndex++;
                showPhoto(true, currentIndex);
            } else {
                if (!whiteBoardManager.moveToNext((Activity) getContext())) {
                    RendavelToastUtils.INSTANCE.showShortRes(R.string.white_board_last_photo);
                }
            }
        } else if (R.id.imvPaint == view.getId()) {
            UMAnalyticsHelper.reportEvent(getContext(), "call", "画笔按钮点击");
            // Toggles drawing and stores the new state in the manager, so initWhiteBoard restores
            // it on the next refresh.
            whiteBoard.setCanDrawLines(!whiteBoard.isDrawingLines());
            whiteBoardManager.setEnabled(whiteBoard.isDrawingLines());
            updatePaintIcon();
        } else if (R.id.imvRemark == view.getId()) {
            // Toggles only the remark text; the button's own visibility is set by showPhotoAt.
            if (remarkText.getVisibility() == VISIBLE) {
                remarkText.setVisibility(View.INVISIBLE);
            } else {
                remarkText.setVisibility(View.VISIBLE);
            }
        }
        SensorsDataAutoTrackHelper.F(view);
    }

    public boolean hasPhotos() {
        // Needs a loaded session, a call type of 3, and a non-empty list.
        return session != null
                && session.getCallType() == 3
                && !photos.isEmpty();

    }

    /**
     * Applies the position to the view and the manager without posting it to the room.
     */
    public void setDrawPositionControlInfo(DrawPositionControlInfo info) {
        whiteBoard.setControlInfo(info, true);
        whiteBoardManager.setPositionControl(info);
    }

    public void setOnPhotoIndexChanged(OnPhotoIndexChanged onPhotoIndexChanged) {
        this.photoIndexChangedListener = onPhotoIndexChanged;
    }

    public void setWhiteBoardImageUrl(String url) {
        ImageLoadUtil.instance.getImageLoader().displayImage(url, whiteBoard);
    }

    public void updatePageCount() {
        // Outside the teacher app, the tools, arrows and counter are all hidden.
        if (!BaseApp.isTeacherApp()) {
            toolsView.setVisibility(View.INVISIBLE);
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            pageCountText.setVisibility(View.INVISIBLE);
            return;
        }
        if (hasPhotos()) {
            toolsView.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            pageCountText.setVisibility(View.VISIBLE);
            // The counter is 1-based. For example, currentIndex 2 with 5 photos shows "3/5".
            pageCountText.setText((currentIndex + 1) + "/" + photos.size());
        } else {
            // Without photos, the tools bar stays visible but the paging controls are hidden.
            toolsView.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            pageCountText.setVisibility(View.INVISIBLE);
        }
    }

    public void showFirstPhoto() {
        showPhoto(true, 0);
    }

    public void setPhotosAndShow(ArrayList<InnerPhoto> photos, int showIndex) {
        // Keeps a reference to the caller's list rather than copying it, unlike setPhotoList.
        this.photos = photos;
        showPhoto(true, showIndex);
    }

    /**
     * Stores the list and picks the start page without displaying anything. A null list keeps the
     * old photos. A non-empty URL selects the first photo whose origin URL matches; otherwise the
     * page saved for courseId is used, or 0 if none was saved.
     */
    public void setPhotoList(ArrayList<InnerPhoto> photos, long courseId, String urlString) {
        this.courseId = courseId;
        // The saved page is read before the list is replaced, and a matching URL below overrides
        // it.
        currentIndex = SPUtil.getInt(Long.toString(courseId), 0);
        if (photos != null) {
            this.photos.clear();
            this.photos.addAll(photos);
        }
        if (!TextUtils.isEmpty(urlString)) {
            for (InnerPhoto photo : this.photos) {
                if (photo.getOrigin().equals(urlString)) {
                    currentIndex = this.photos.indexOf(photo);
                    break;
                }
            }
        }
    }
}
