/*
 * Hosts the AR sticker panel and sizes it from the screen dimensions. The constructor reads a
 * portrait flag from XML, inflates the matching layout and sizes the sticker grid so five columns
 * fit across in portrait or four in landscape. open loads stickers and makes the view visible;
 * close, the sticker panel's close button or a tap on the blank area hides it with GONE. The
 * control listener is stored here and passed on to the sticker view.
 */
package com.faceunity.ar;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.faceunity.control.FaceUnityControl;
import com.faceunity.control.FaceUnityControlListener;
import com.faceunity.resources.FaceUnityResources;
import com.obvalia.utils.DisplayUtils;

public class ARControlView extends FrameLayout implements FaceUnityControl {

    private ARStickerView stickerView;
    private FaceUnityControlListener controlListener;
    private boolean portrait;
    private Context context;

    public ARControlView(Context context) {
        this(context, null);
    }

    public ARControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ARControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // portrait defaults to false, so a view without the attribute uses the landscape layout.
        TypedArray array = this.context.obtainStyledAttributes(attrs, FaceUnityResources.Styleable.ARControlView);
        portrait = array.getBoolean(FaceUnityResources.Styleable.ARControlView_portrait, false);
        array.recycle();
        if (portrait) {
            LayoutInflater.from(context).inflate(FaceUnityResources.Layout.layout_ar_control_portrait, this);
        } else {
            LayoutInflater.from(context).inflate(FaceUnityResources.Layout.layout_ar_control, this);
        }
        setupViews();
    }

    private void setupViews() {
        stickerView = (ARStickerView) findViewById(FaceUnityResources.Id.arStickerView);
        if (portrait) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPortraitStickerHeight());
            stickerView.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getLandscapeStickerWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
            stickerView.setLayoutParams(params);
        }
        // At construction no listener has been set yet, so this passes null;
        // setOnFaceUnityControlListener forwards the real one later.
        stickerView.setOnFaceUnityControlListener(controlListener);
        stickerView.setOnClickClose(new ARStickerView.OnCloseListener() {
            @Override
            public void onClose() {
                close();
            }
        });
        findViewById(FaceUnityResources.Id.viewBlank).setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.recordClick(view);
                close();
            }
        });
    }

    public void close() {
        setVisibility(GONE);
    }

    public void open() {
        // Called on each open, but the sticker view only rebuilds its grid until a load has
        // succeeded.
        stickerView.loadStickers((int) getItemWidth(), portrait ? 5 : 4);
        setVisibility(VISIBLE);
    }

    @Override
    public void setOnFaceUnityControlListener(@NonNull FaceUnityControlListener listener) {
        this.controlListener = listener;
        if (stickerView != null) {
            stickerView.setOnFaceUnityControlListener(this.controlListener);
        }
    }

    /**
     * Portrait: a 1080-pixel-wide screen with 20 dp = 60 px gives (1080 - 60) / 5 = 204 per item.
     * Landscape subtracts 55 dp and the status bar height, then divides by 4.7.
     */
    private float getItemWidth() {
        return portrait ? (DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dp2px(20f, getContext())) / 5
                : (DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dp2px(55f, getContext()) - DisplayUtils.getStatusBarHeight(getContext())) / 4.7f;
    }

    private int getPortraitStickerHeight() {
        // With the 204-pixel item and 55 dp = 165 px, the height is 958 + 165 = 1123 pixels: 4.7
        // item heights plus 55 dp.
        return (int) (getItemWidth() * 4.7f) + DisplayUtils.dp2px(55f, getContext());
    }

    private int getLandscapeStickerWidth() {
        return (int) (getItemWidth() * 4f + DisplayUtils.dp2px(20f, getContext()));
    }
}
