/*
 * Shows an advert image in a FrameLayout and opens the advert route on click. setAdvertise records
 * the advert, starts a bitmap load and sets the click handler. The load callback sizes the image
 * to the screen and ignores results for an advert that has since been replaced. A click reports an
 * analytics event, opens the route in the hosting Activity and then tells the optional listener.
 */
package com.obvalia.baselogic.advertise;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.cydevex.ResourcesUtils;

import com.obvalia.baselogic.advertise.model.Advertise;
import com.obvalia.baselogic.utils.manage.PadManager;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.utils.Util;

import me.jessyan.autosize.utils.ScreenUtils;

/**
 * 展示广告图片，点击后跳转广告路由
 */

public class OperationView extends FrameLayout {

    public interface OnOperationViewClick {
        void onAdClicked();
    }

    private ImageView imageView;

    private OnOperationViewClick clickListener;

    private Advertise currentAdvertise;

    /**
     * Width is the raw screen width minus twice the R.dimen.k margin, and height keeps the
     * bitmap's ratio. For example, a screen 1080 px wide with a 16 px margin gives 1048, and a
     * 1000×500 bitmap then gets 524 px of height. A failed load or a null bitmap leaves the view
     * unchanged.
     */
    private void updateImage(boolean isSuccess, Bitmap bitmap, String localPath) {
        if (isSuccess && bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int screenWidth = ScreenUtils.getRawScreenSize(getContext())[0];
            int screenHeight = ScreenUtils.getRawScreenSize(getContext())[1];
            int imageWidth = screenWidth - (int) ResourcesUtils.getDimension(getContext(), R.dimen.k) * 2;

            // 横屏的平板上只占屏幕宽度的一部分
            if (PadManager.Companion.getInstance().isPadMode() && screenWidth > screenHeight) {
                // In pad mode on a landscape screen the width is 0.382 of the screen width minus
                // both margins: a 2000 px screen with 20 px margins gives 764 - 40 = 724 px.
                imageWidth = (int) (screenWidth * 0.382 - (int) ResourcesUtils.getDimension(getContext(), R.dimen.k) * 2);
            }
            imageView.setImageBitmap(bitmap);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, (imageWidth * h) / w);
            imageView.setLayoutParams(params);
        }
    }

    private void onAdClick(Advertise advertise, View view) {
        UMAnalyticsHelper.reportBuriedEvent(getContext(), false, 2, Util.toJsonString(),
                "1.2_A512447_page.2_Default_area.2_A512449_ele");
        // The view must sit in an Activity context, since getContext is cast to Activity here.
        RouterConstants.INSTANCE.openRoute((Activity) getContext(), advertise.getRoute(), new Param());
        if (clickListener != null) {
            clickListener.onAdClicked();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setAdvertise uses imageView, so it may be called only after inflation has finished.
        imageView = (ImageView)findViewById(R.id.w);
    }

    public void setAdvertise(@NonNull Advertise advertise) {
        // A load that finishes after the view got another advert is dropped.
        currentAdvertise = advertise;
        ImageLoadUtil.instance.getImageLoader().loadImage(advertise.getImageUrl(),
                (isSuccess, bitmap, localPath) -> {
                    // The check compares by reference, so only the advert object last passed to
                    // setAdvertise can update the image.
                    if (advertise == currentAdvertise) {
                        OperationView.this.updateImage(isSuccess, bitmap, localPath);
                    }
                });

        imageView.setOnClickListener((view) -> OperationView.this.onAdClick(advertise, view));
    }

    public void setOnClick(OnOperationViewClick listener) {
        clickListener = listener;
    }

    protected OperationView() {
        super(null);
    }

    public OperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
