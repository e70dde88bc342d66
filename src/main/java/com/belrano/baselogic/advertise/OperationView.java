/*
 * Shows an advert banner image, sized from the screen width, that opens the advert's route when
 * tapped. setAdvertise stores the advert as current, starts an image download and binds the click.
 * The download callback draws only if that same advert is still current, so a late result for a
 * replaced advert is dropped. showBitmap sets the width from screen size and device type, with
 * height following the bitmap's aspect ratio. An optional listener is told after each route open.
 */
package com.belrano.baselogic.advertise;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.webimage.ImageLoaderImpl;

import com.belrano.baselogic.advertise.model.Advertise;
import com.belrano.baselogic.utils.manage.PadManager;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.data.Util;
import com.obvalia.log.Param;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.route.RouterConstants;

import me.jessyan.autosize.utils.ScreenUtils;

public class OperationView extends FrameLayout {

    private ImageView imageView;
    private OnOperationViewClick clickListener;
    /**
     * Last advert passed to setAdvertise, compared by reference in the download callback.
     */
    private Advertise currentAdvertise;

    public OperationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateView(context, attrs);
    }

    private void showBitmap(boolean success, Bitmap bitmap, String url) {
        if (success && bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // Index 0 of the raw size is the width and index 1 the height; the size is fetched
            // twice.
            int screenWidth = ScreenUtils.getRawScreenSize(getContext())[0];
            int screenHeight = ScreenUtils.getRawScreenSize(getContext())[1];
            int lWidth = 0;
            // a landscape pad gives the image only part of the screen width
            if (PadManager.Companion.getInstance().isPad()) {
                // Example for a landscape pad 2000px wide with a 30px space_15: 2000 * 0.382 =
                // 764, minus 60 gives 704px.
                if (screenWidth > screenHeight) {
                    lWidth = (int) (screenWidth * 0.382 - (int) ResourcesUtils.getDimension(getContext(), R.dimen.space_15) * 2);
                } else {
                    // Portrait pads and all non-pad devices use the full width minus two space_15
                    // margins.
                    lWidth = screenWidth - (int) ResourcesUtils.getDimension(getContext(), R.dimen.space_15) * 2;
                }
            } else {
                lWidth = screenWidth - (int) ResourcesUtils.getDimension(getContext(), R.dimen.space_15) * 2;
            }
            // Keeps the bitmap's ratio: 704px width and a 1000x500 bitmap give 352px. A zero
            // bitmap width throws ArithmeticException.
            int lHight = lWidth * bitmapHeight / bitmapWidth;
            imageView.setImageBitmap(bitmap);
            // Fresh params replace whatever the layout gave the image, so its XML margins and
            // gravity are dropped.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(lWidth, lHight);
            imageView.setLayoutParams(params);

        }
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers.
     */
    protected void inflateView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_operation, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Assigned only when onFinishInflate runs after inflation from XML; until then imageView
        // is null and setAdvertise would throw.
        imageView = findViewById(R.id.image_operation_bg);
    }

    public void setAdvertise(@NonNull Advertise advertise) {
        currentAdvertise = advertise;
        ImageLoaderImpl.getInstance().downloadImage(advertise.getUrl(), (success, bitmap, url) -> {
            if (advertise == currentAdvertise) {
                showBitmap(success, bitmap, url);
            }
        });

        // Replaced on each call, so the click always opens the route of the advert passed last.
        imageView.setOnClickListener(v -> onAdvertiseClick(advertise, v));


    }

    @SensorsDataInstrumented
    private void onAdvertiseClick(Advertise advertise, View v) {
        UMAnalyticsHelper.trackEvent(getContext(), false, 2, Util.getCurrentPage(), "1.2_A512447_page.2_Default_area.2_A512449_ele");
        // Casts the context to Activity, so this view must be created with an Activity context.
        RouterConstants.INSTANCE.openRoute((Activity) getContext(), advertise.getRoute(), new Param());
        if (clickListener != null) {
            clickListener.onOperationClick();
        }
        SensorsDataAutoTrackHelper.F(v);
    }

    public void setOnClick(OnOperationViewClick listener) {
        clickListener = listener;
    }

    public interface OnOperationViewClick {
        void onOperationClick();
    }

}
