/*
 * Shows one advertisement image as wide as the screen minus a space_15 margin on each side, with
 * its height following the bitmap's aspect ratio. The image view is looked up after inflating in
 * the constructor and again in onFinishInflate. setAdvertise downloads the bitmap, then sets it
 * and new layout params from the callback, and attaches the click listener straight away. A click
 * routes to the advertise's URL and then notifies the optional listener.
 */
package cn.obvalia.talk.utils.advertise;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cydevex.ResourceUtils;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.utils.advertise.model.Advertise;
import com.obvalia.navigation.PageRouter;
import com.obvalia.utils.DisplayUtils;

/**
 * 单个图片的活动View
 * 不添加RecyclerView的容器，默认全屏宽(左右2个间距)
*/

public class OperationView extends FrameLayout {
    public interface ClickListener {
        public void onClick();
    }

    /**
     * 内容ImageView
     */
    private ImageView image;

    /**
     * 点击事件回调
     */
    private ClickListener listener;

    public OperationView(Context context) {
        this(context, null);
    }

    public OperationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(AppResources.Layout.view_operation, this);
        image = findViewById(AppResources.Id.image_operation_bg);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Repeats the lookup from initView; when this view comes from XML, it runs after the
        // constructor has finished.
        image = findViewById(AppResources.Id.image_operation_bg);
    }


    public void setAdvertise(@NonNull Advertise advertise) {
        AppInstances.getImageLoader().downloadImage(advertise.getImageUrl(), (success, bitmap, errorMessage) -> {
            if (success && null != bitmap) {
                int oh = bitmap.getWidth();
                int ov = bitmap.getHeight();
                // Example: a 1080px screen with space_15 at 45px gives 1080 - 90 = 990.
                int adW = DisplayUtils.getScreenWidth(getContext()) - (int)ResourceUtils.getDimension(getContext(), AppResources.Dimen.space_15) * 2;
                // With a 750x300 bitmap, 300 * 990 / 750 = 396, using integer division.
                int adH = ov * adW / oh;

                image.setImageBitmap(bitmap);
                // LayoutParams resolves to FrameLayout.LayoutParams through inheritance.
                LayoutParams layoutParams = new LayoutParams(adW, adH);
                image.setLayoutParams(layoutParams);
            }
        });

        // Attached before the download finishes, so a click works even while the image is still
        // loading.
        image.setOnClickListener(new OperationClickListener(this, advertise));
    }

    final void handleClick(Advertise advertise, View view) {
        // The cast requires the context to be an Activity; the listener runs only after routing.
        PageRouter.getInstance().route((Activity)getContext(), advertise.getRouteUrl());
        if (null != listener) {
            listener.onClick();
        }
    }

    public void setOnClick(ClickListener onClick) {
        this.listener = onClick;
    }
}
