/*
 * Shows a sticker picker panel that is either portrait or landscape, chosen by a styled attribute
 * and fixed at construction. The constructor inflates one of two layouts, then sizes the embedded
 * ARStickerView from the screen's short side so a whole number of item columns fits. show() asks
 * that view to load stickers with the computed item size and a column count of 5 or 4, then makes
 * the panel visible. The panel hides on the sticker view's close callback or on a tap on the blank
 * area. The FaceUnity control listener is stored here and forwarded to the sticker view.
 */
package cn.obvalia.talk.module.faceunity.ar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.obvalia.talk.module.classroom.R;
import cn.obvalia.talk.module.faceunity.manager.OnFaceUnityControlManager;

import com.faceunity.render.OnFaceUnityControlListener;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.utils.AndroidPlatformUtil;

public class ARControlView extends FrameLayout implements OnFaceUnityControlManager {
    private ARStickerView stickerView;

    private Context context;
    private OnFaceUnityControlListener listener;
    /**
     * Set once in the constructor and drives the layout choice, the item size formula and the
     * column count in show().
     */
    private final boolean portrait;

    public ARControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ARControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ARControlView);
        // An unset attribute reads as false, giving the landscape layout.
        portrait = array.getBoolean(R.styleable.ARControlView_portrait, false);
        array.recycle();
        if (portrait) {
            LayoutInflater.from(context).inflate(R.layout.layout_ar_control_portrait, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_ar_control, this);
        }
        // Must follow the inflate, because initViews looks up views that only exist in the
        // inflated layout.
        initViews();
    }

    /**
     * Room for 4.7 item rows plus a fixed 55dp, e.g. item size 200px gives 940px plus the 55dp in
     * pixels.
     */
    private int getStickerHeight() {
        return (int) (getItemSize() * 4.7f)
                + AndroidPlatformUtil.dpToPx(55.0f, getContext());
    }

    /**
     * Portrait splits the short side minus 20dp into 5 columns, e.g. (1080 - 60) / 5 = 204px at 3x
     * density. Landscape inverts getStickerHeight so 4.7 rows plus 55dp and the status bar fit the
     * short side.
     */
    private float getItemSize() {
        if (portrait) {
            return (float) ((AndroidPlatformUtil
                    .getScreenShortSide(getContext())
                    - AndroidPlatformUtil.dpToPx(20.0f, getContext())) / 5);
        } else {
            return (float) ((
                    AndroidPlatformUtil.getScreenShortSide(getContext())
                            - AndroidPlatformUtil.dpToPx(55.0f, getContext())
                            - AndroidPlatformUtil.getStatusBarHeight(getContext())) / 4.7f);
        }
    }

    /**
     * Four columns plus 20dp, matching the 4 columns that show() requests in landscape.
     */
    private int getStickerWidth() {
        return (int) (getItemSize() * 4.0f + AndroidPlatformUtil.dpToPx(20.0f, getContext()));
    }

    private void initViews() {

        stickerView = (ARStickerView) findViewById(R.id.arStickerView);

        if (portrait) {
            stickerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getStickerHeight()));
        } else {
            stickerView.setLayoutParams(new LinearLayout.LayoutParams(getStickerWidth(),
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }

        // During construction no listener has been set yet, so this passes null; a later
        // setOnFaceUnityControlListener call forwards the real one.
        stickerView.setOnFaceUnityControlListener(listener);
        stickerView.setOnClickClose(this::hide);

        findViewById(R.id.viewBlank).setOnClickListener(v -> {
            hide();
            SensorsDataAutoTrackHelper.F(v);
        });
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        // loadStickers returns at once after a successful load, so repeat calls to show() only
        // change visibility.
        stickerView.loadStickers((int) getItemSize(), this.portrait ? 5 : 4);
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnFaceUnityControlListener(@NonNull OnFaceUnityControlListener listener) {
        this.listener = listener;
        // Forwarding keeps the sticker view and its adapter in step when the listener is set after
        // construction.
        if (this.stickerView != null) {
            this.stickerView.setOnFaceUnityControlListener(listener);
        }
    }
}
