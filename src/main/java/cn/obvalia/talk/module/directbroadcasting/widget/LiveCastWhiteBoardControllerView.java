/*
 * Wraps a whiteboard image view with the host's drawing tools for a live room. Once setRoom
 * supplies the room, the view loads the board's background image. Drawing is enabled only when the
 * signed-in user owns the room, and each change to the drawn lines is pushed to the room through
 * syncLines. The paint toggle and eraser act on the board directly, while picture and page changes
 * go to a WhiteBoardControlListener. updateToolbar recomputes toolbar visibility from room data.
 * addLine, clearBoard and setDrawPositionControlInfo feed strokes and position info into the
 * board.
 */
package cn.obvalia.talk.module.directbroadcasting.widget;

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
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.directbroadcasting.model.RoomListener;
import cn.obvalia.talk.module.directbroadcasting.operation.DirectBroadcastingApi;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.whiteboard.WhiteBoardImageView;
import cn.obvalia.talk.utils.whiteboard.model.ControlInfo;
import cn.obvalia.talk.utils.whiteboard.model.Stroke;

import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

/**
 * 直播间 直播者 白板控制
 */
public class LiveCastWhiteBoardControllerView extends FrameLayout implements View.OnClickListener {

    private WhiteBoardImageView whiteBoard;
    private ImageView cleanButton;
    private ImageView changePicButton;
    private ImageView paintButton;
    private ImageView prevButton;
    private ImageView nextButton;
    private TextView countView;
    private View toolsView;

    public LiveCastWhiteBoardControllerView(Context context) {
        this(context, null);
    }

    public LiveCastWhiteBoardControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views must be inflated and looked up before updateToolbar and the listeners use them.
     * Because no room is set yet, canEdit is false here, so the tools, page buttons and counter
     * start INVISIBLE.
     */
    public LiveCastWhiteBoardControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
        getViews();
        updateToolbar();
        setClickListeners();

    }

    /**
     * 载入UI
     */
    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_live_cast_white_board_controller, this);
    }

    /**
     * 获取控件
     */
    private void getViews() {
        whiteBoard = (WhiteBoardImageView) findViewById(R.id.imvWhiteBoard);
        cleanButton = (ImageView) findViewById(R.id.imvClean);
        changePicButton = (ImageView) findViewById(R.id.imvChangePic);
        paintButton = (ImageView) findViewById(R.id.imvPaint);
        prevButton = (ImageView) findViewById(R.id.imvPrev);
        nextButton = (ImageView) findViewById(R.id.imvNext);
        countView = (TextView) findViewById(R.id.tvCount);
        toolsView = findViewById(R.id.vgWhiteBoardTools);
    }

    /**
     * 设置监听
     */
    private void setClickListeners() {
        cleanButton.setOnClickListener(this);
        changePicButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        paintButton.setOnClickListener(this);
    }

    /**
     * Null until setRoom. The eraser click reads it without a check, so setRoom has to come before
     * clicks.
     */
    private RoomListener room;

    /**
     * 设置服务器端房间数据
     */
    public void setRoom(RoomListener room) {
        // The room is stored first because initWhiteBoard and updateToolbar both read it; the
        // argument must be non-null.
        this.room = room;
        setWhiteBoardImageUrl(room.getImageUrl());
        initWhiteBoard();
        updateToolbar();
    }

    /**
     * 获取计数控件
     */
    public TextView getTvCount() {
        return this.countView;
    }

    private void initWhiteBoard() {
        // Drawing is allowed only when the room owner's id equals the signed-in user's id. The
        // same flag goes to both setDrawEnabled arguments, and the paint icon is then refreshed to
        // match the board.
        boolean enableDrawLines = room.getRoomInfo().getOwnerId() == AppInstances.getAccount().getUserId();
        whiteBoard.setDrawEnabled(enableDrawLines, enableDrawLines);
        updatePaintIcon();
        whiteBoard.setOnNewLineCreated(new WhiteBoardImageView.NewLineListener() {
            @Override
            public void onLineCreated(Stroke latestLine) {

            }

            @Override
            public void onLinesChanged(final ArrayList<Stroke> lines, ControlInfo controlInfo) {
                // The analytics event is recorded only while the pen is on, but the lines are
                // synced in either case.
                if (whiteBoard.isCanDrawLines()) {
                    EventTracker.onEvent(getContext(),
                            "tab_live_cast_anchor", "标记功能使用");
                }
                // A failed sync is only shown as a toast, and the local board keeps its lines.
                room.syncLines(lines, controlInfo, new DirectBroadcastingApi.ResultListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(String error) {
                        ToastUtil.show(error);
                    }
                });
            }
        });

        // Zoom handling is attached only for the owner, whose toolbar is the one being
        // repositioned.
        if (enableDrawLines) {
            whiteBoard.setOnImageZoomListener(new WhiteBoardImageView.ImageZoomListener() {
                @Override
                public void onZoomed(int height) {
                    // onZoomStart hides the tools, so a GONE toolbar here marks the end of a zoom,
                    // which is then tracked.
                    if (toolsView.getVisibility() == GONE) {
                        EventTracker.onEvent(getContext(), "tab_live_cast_anchor",
                                "放大缩小功能使用");
                    }

                    // Negative heights clamp to 0 before a 10dp gap is added. For example, -20
                    // gives a top margin of 10dp in pixels, and 200 gives 200 plus 10dp.
                    if (height < 0) {
                        height = 0;
                    }

                    height += DisplayUtils.dpToPx(10, getContext());

                    RelativeLayout.LayoutParams params =
                            (RelativeLayout.LayoutParams) toolsView.getLayoutParams();
                    // When the toolbar has no params yet, new ones are built: 35dp tall, pinned
                    // right, with a 15dp right margin. Otherwise only the top margin moves. The
                    // cast requires the toolbar to sit in a RelativeLayout.
                    if (params == null) {
                        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                DisplayUtils.dpToPx(35, getContext()));
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.setMargins(0, height, DisplayUtils.dpToPx(15, getContext()), 0);
                    } else {
                        params.topMargin = height;
                    }
                    toolsView.setLayoutParams(params);
                    toolsView.setVisibility(VISIBLE);
                }

                @Override
                public void onZoomStart() {
                    toolsView.setVisibility(GONE);
                }
            });
        }
    }

    private String whiteBoardImageUrl;

    /**
     * 设置背景图片
     */
    public void setWhiteBoardImageUrl(String url) {
        // Loads when either the stored url or the new url is empty, or when they differ. An empty
        // url is still handed to the loader.
        if (TextUtils.isEmpty(whiteBoardImageUrl) || TextUtils.isEmpty(url)
                || !whiteBoardImageUrl.equals(url)) {
            AppInstances.getImageLoader().loadImage(url, whiteBoard);
        }
    }

    /**
     * 清空画板
     */
    public void clearBoard() {
        whiteBoard.clear();
    }

    /**
     * 添加一根线
     */
    public void addLine(Stroke stroke) {
        whiteBoard.addDrawInfo(stroke);
    }

    /**
     * 设置白板绘图位置信息
     */
    public void setDrawPositionControlInfo(final ControlInfo controlInfo) {
        // Passes the position info to the board together with a true flag.
        whiteBoard.setControlInfo(controlInfo, true);
    }

    private boolean canEdit() {
        // Editable only when the room and its info exist, the whiteboard info exists, it has at
        // least one page, and the current user owns the room. Each check guards the access that
        // follows it.
        return room != null
                && room.getRoomInfo() != null && null != room.getRoomInfo().getWhiteBoardInfo()
                && room.getRoomInfo().getWhiteBoardInfo().getPages().size() >= 1
                && room.getRoomInfo().getOwnerId() == AppInstances.getAccount().getUserId();
    }

    /**
     * 更新控制栏状态
     */
    public void updateToolbar() {
        // INVISIBLE rather than GONE keeps the space of the hidden controls in the layout.
        if (!canEdit()) {
            toolsView.setVisibility(View.INVISIBLE);
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            countView.setVisibility(View.INVISIBLE);
        } else {
            toolsView.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            countView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int id = v.getId();

        // Picture and page buttons do nothing unless a control listener is set.
        if (R.id.imvChangePic == id) {
            if (controlListener != null) {
                controlListener.onChangePic();
            }
        } else if (R.id.imvClean == id) {
            // The eraser sends a null line list with the current position info and clears the
            // local board only after the server reports success. A failed sync leaves the lines on
            // the board and shows the error.
            EventTracker.onEvent(getContext(), "tab_live_cast_anchor",
                    "黑板擦功能使用");
            room.syncLines(null, whiteBoard.getControlInfo(),
                    new DirectBroadcastingApi.ResultListener() {
                        @Override
                        public void onSuccess() {
                            whiteBoard.clear();
                        }

                        @Override
                        public void onError(String error) {
                            ToastUtil.show(error);
                        }
                    });
        } else if (R.id.imvPaint == id) {
            EventTracker.onEvent(getContext(), "tab_live_cast_anchor", "画笔按钮点击");
            // Flips the pen state and then swaps the icon to match.
            whiteBoard.setCanDrawLines(!whiteBoard.isCanDrawLines());
            updatePaintIcon();
        } else if (R.id.imvPrev == id) {
            if (controlListener != null) {
                controlListener.onPrev();
            }
        } else if (R.id.imvNext == id) {
            if (controlListener != null) {
                controlListener.onNext();
            }
        }
    }

    private void updatePaintIcon() {
        // The zoom icon shows while drawing is on, and the pen icon shows while it is off.
        if (whiteBoard.isCanDrawLines()) {
            paintButton.setImageResource(R.drawable.white_board_zoom);
        } else {
            paintButton.setImageResource(R.drawable.white_board_pen);
        }
    }

    /**
     * Receives the picture and page buttons that this view does not handle itself.
     */
    public interface WhiteBoardControlListener {

        /**
         * 切换图片
         */
        void onChangePic();

        /**
         * 上一页
         */
        void onPrev();

        /**
         * 下一页
         */
        void onNext();
    }

    private WhiteBoardControlListener controlListener;

    /**
     * 设置白板按钮点击监听
     */
    public void setChangeWhiteBoardButtonClick(WhiteBoardControlListener listener) {
        controlListener = listener;
    }

}
