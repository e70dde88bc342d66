/*
 * Shows an advertisement popup for pad layouts with the same three areas as the phone dialog, but
 * it does not size the image, share it or log a show event. A click on the image opens the
 * advert's route when one is set. It then dismisses the dialog with the negation of whether the
 * route was handled, reports true to the caller and logs a pad click event. The R.id.x and R.id.A2
 * areas dismiss with true and report false.
 */
package com.obvalia.baselogic.advertise;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvalia.baselogic.advertise.model.Advertise;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

public class AdvertisePopUpPadDlg extends RendaVelDialog {

    /**
     * imageClicked is true for the image and false for both dismiss areas.
     */
    public interface OnAdvertiseClick {
        void onResult(boolean imageClicked);
    }

    public AdvertisePopUpPadDlg(Activity activity, final Advertise advertise,
                                final OnAdvertiseClick click) {
        super(activity, R.layout.M);

        addViewHolder(new RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.E) {
            @Override
            public void onGetView(RendaVelDialog dialog, ImageView view) {
                view.setOnClickListener((clickView) -> {
                    boolean isHandled = false;
                    // With an empty route nothing opens and isHandled stays false, so dismiss gets
                    // true.
                    if (!TextUtils.isEmpty(advertise.getRoute())) {
                        isHandled = RouterConstants.INSTANCE.openRoute(
                                (Activity) activity, advertise.getRoute(), new Param())
                                .getResult();
                    }

                    if (null != dialog) {
                        dialog.dismiss(!isHandled);
                    }
                    if (null != click) {
                        click.onResult(true);
                    }
                    // Logged after the caller is notified, on every image click, whether or not a
                    // route was opened.
                    UMAnalyticsHelper.onEvent(activity, "Pad", "pad-首页弹框点击");
                });

                // No size is set here; only the picture is loaded into the view.
                ImageLoadUtil.instance.getImageLoader().diplayGifImage(
                        advertise.getImageUrl(), view);
            }
        });

        // Here R.id.x is held as a FrameLayout rather than an ImageView; it behaves like the
        // R.id.A2 area.
        addViewHolder(new RendaVelDialog.Companion.ViewHolder<FrameLayout>(R.id.x) {
            @Override
            public void onGetView(RendaVelDialog dialog, FrameLayout view) {
                view.setOnClickListener((clickView) -> {
                    if (null != dialog) {
                        dialog.dismiss(true);
                    }
                    if (null != click) {
                        click.onResult(false);
                    }
                });
            }
        });

        addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.A2) {
            @Override
            public void onGetView(RendaVelDialog dialog,
                                  View view) {
                view.setOnClickListener((clickView) -> {
                    if (null != dialog) {
                        dialog.dismiss(true);
                    }
                    if (null != click) {
                        click.onResult(false);
                    }
                });
            }
        });
    }
}
