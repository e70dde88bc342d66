/*
 * Shows an advertisement image in an overlay attached to the activity window, and reuses an
 * overlay already there instead of adding a second one. show() finds or inflates the view, then
 * stores the advertise and listener; setAdvertise loads the image and resizes it to a fixed width
 * that keeps the bitmap's aspect ratio. A click on the image routes to the advertise's URL when
 * there is one, reports true and removes the view. A touch-down outside the dialog frame reports
 * false and removes it.
 */
package cn.obvalia.talk.utils.advertise;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cydevex.ResourceUtils;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.utils.advertise.model.Advertise;
import com.obvalia.navigation.PageRouter;

public class AdvertisePopUpDlg extends FrameLayout {
    /**
     * Receives true for a click on the image and false for a touch-down outside the frame; the
     * dialog removes itself right after either call.
     */
    public interface ActionListener {
        void onClick(boolean action);
    }

    private View dialogFrame;
    private ImageView advertiseImage;
    private Advertise advertise;

    private ActionListener listener;

    public AdvertisePopUpDlg(Context context) {
        super(context);
    }

    public AdvertisePopUpDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvertisePopUpDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi
    public AdvertisePopUpDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static AdvertisePopUpDlg show(Activity activity, @NonNull Advertise advertise, ActionListener listener) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Adding to the window's decor view places the overlay above all of the activity's
        // content; the cast relies on that decor view being a FrameLayout.
        FrameLayout content = (FrameLayout) activity.getWindow().getDecorView();
        // Looking up by id lets repeated calls reuse an overlay already attached, so a window
        // shows only one; the inflated root must carry this id.
        AdvertisePopUpDlg layout = content.findViewById(AppResources.Id.view_advertise_pop_up_dlg);
        if (null == layout) {
            // Inflating with attachToRoot false returns the dialog itself rather than the decor
            // view, and addView then attaches it.
            layout = (AdvertisePopUpDlg) inflater.inflate(AppResources.Layout.view_advertise_pop_up_dlg, content, false);
            content.addView(layout);
        }
        // onFinishInflate has already run during inflation, so advertiseImage exists for
        // setAdvertise to load into.
        layout.setAdvertise(advertise);
        layout.setListener(listener);
        return layout;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        dialogFrame = findViewById(AppResources.Id.alertDlgFrame);
        advertiseImage = (ImageView) findViewById(AppResources.Id.img_advertise);
        advertiseImage.setOnClickListener(new DialogClickListener(this));
    }

    final void handleClick(View view) {
        // Routing needs an Activity context and a non-empty URL; the listener call and dismissal
        // happen either way.
        if (getContext() instanceof Activity && !TextUtils.isEmpty(advertise.getRouteUrl())) {
            PageRouter.getInstance().route((Activity) getContext(), advertise.getRouteUrl());
        }

        if (null != listener) {
            listener.onClick(true);
        }

        dismiss();
    }

    /**
     * Does nothing when the view is already detached, so a second call is harmless.
     */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (null != parent) {
            parent.removeView(this);
        }
    }

    private void setAdvertise(@NonNull Advertise advertise) {
        this.advertise = advertise;
        // Only a successful load with a bitmap resizes the image; otherwise the view keeps its
        // layout size.
        AppInstances.getImageLoader().loadImage(advertise.getImageUrl(), advertiseImage, (success, bitmap, errorMessage) -> {
            if (success && null != bitmap) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) advertiseImage.getLayoutParams();
                int oh = bitmap.getWidth();
                int ov = bitmap.getHeight();

                int dialogWidth = (int) ResourceUtils.getDimension(getContext(), AppResources.Dimen.space_250);
                // Height keeps the bitmap's aspect ratio using integer division; for example, a
                // 600x900 bitmap at a 500px width gives 900*500/600 = 750.
                int dialogHeight  = ov * dialogWidth / oh;
                if (null != layoutParams) {
                    layoutParams.width = dialogWidth;
                    layoutParams.height = dialogHeight;
                } else {
                    layoutParams = new FrameLayout.LayoutParams(dialogWidth, dialogHeight);
                }

                advertiseImage.setLayoutParams(layoutParams);
            }
        });
    }

    private void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, so a touch that starts inside the frame never dismisses,
        // even if it moves out.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect dialogBounds = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            dialogFrame.getGlobalVisibleRect(dialogBounds);

            if (!dialogBounds.contains(x, y)) {
                if (null != listener) {
                    listener.onClick(false);
                }

                dismiss();
            }
        }

        // Returning true consumes every touch, so views beneath the overlay receive none while it
        // is attached.
        return true;
    }
}
