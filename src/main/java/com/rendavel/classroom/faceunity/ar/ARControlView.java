/*
 * A panel that hosts the sticker grid, sized from the screen's short side and laid out in one of
 * two orientations chosen by a layout attribute. The constructor reads the attribute, inflates the
 * matching layout, then sizes the sticker view and wires both close actions to hide(). show() asks
 * the sticker view to fill its grid with cells of the computed size before making the panel
 * visible, while hide() only sets it GONE. A control listener set at any time is kept and
 * forwarded to the sticker view once it exists.
 */
package com.rendavel.classroom.faceunity.ar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.classroom.R;
import com.rendavel.classroom.faceunity.manager.OnFaceUnityControlManager;
import com.rendavel.face.interfaces.IFaceControlListener;
import com.obvalia.utils.AndroidPlatformUtil;

public class ARControlView extends FrameLayout implements OnFaceUnityControlManager {

    /**
     * Read once in the constructor; it picks the layout file, the cell size formula and the grid
     * span, which is 5 columns when true and 4 otherwise.
     */
    private final boolean horizontal;
    private ARStickerView stickerView;
    private IFaceControlListener listener = null;

    public ARControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ARControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ARControlView);
        horizontal = typedArray.getBoolean(R.styleable.ARControlView_horizontal, false);
        typedArray.recycle();
        if (horizontal) {
            LayoutInflater.from(context).inflate(R.layout.view_ar_control_horizontal, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_ar_control_vertical, this);
        }
        setupViews();
    }

    /**
     * Height used only in the horizontal layout: 4.7 cells plus 55dp. For example, with a 1080px
     * short side and dpToPx giving 60 for 20dp, the cell is (1080 - 60) / 5 = 204 and the height
     * is 958 plus 55dp.
     */
    private int getStickerHeight() {
        return (int) (getCellSize() * 4.7f) + AndroidPlatformUtil.dpToPx(55, getContext());
    }

    /**
     * Horizontal fits five cells across the short side after 20dp. Vertical fits 4.7 cells into
     * the short side minus 55dp and the status bar: with 1080, 165 and 72 that is 843 / 4.7, about
     * 179.
     */
    private float getCellSize() {
        if (horizontal) {
            return (AndroidPlatformUtil.getScreenShortSide(getContext()) - AndroidPlatformUtil.dpToPx(20, getContext())) / 5;
        } else {
            return (AndroidPlatformUtil.getScreenShortSide(getContext()) - AndroidPlatformUtil.dpToPx(55, getContext()) - AndroidPlatformUtil
                    .getStatusBarHeight(getContext())) / 4.7f;
        }
    }

    /**
     * Width used only in the vertical layout: four cells plus 20dp, so a 179.36 cell with 20dp as
     * 60px gives 777.
     */
    private int getStickerWidth() {
        return (int) (getCellSize() * 4 + AndroidPlatformUtil.dpToPx(20, getContext()));
    }

    private void setupViews() {
        stickerView = findViewById(R.id.ar_sticker_view);
        if (horizontal) {
            stickerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStickerHeight()));
        } else {
            stickerView.setLayoutParams(new LinearLayout.LayoutParams(getStickerWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // From the constructor this passes null, since no listener can be set yet;
        // setOnFaceUnityControlListener forwards a later one.
        stickerView.setOnFaceUnityControlListener(listener);
        stickerView.setOnClickClose(this::hide);
        findViewById(R.id.close_area).setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        hide();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        // The span matches the cell formula, 5 columns horizontal and 4 vertical. The sticker view
        // ignores repeat calls once its list has loaded.
        stickerView.loadStickers((int) getCellSize(), horizontal ? 5 : 4);
        setVisibility(VISIBLE);
    }

    @Override
    public void setOnFaceUnityControlListener(@NonNull IFaceControlListener listener) {
        this.listener = listener;
        if (stickerView != null) {
            stickerView.setOnFaceUnityControlListener(listener);
        }
    }
}
