/*
 * Shows an advert pop-up from the view_advertise_pop_up_pad_dlg layout, with an image, a close
 * area and a background view. Unlike AdvertisePopUpDlg it has no share path, sends no show event
 * and does no sizing: the image loads straight into the layout's view. Clicking the image opens
 * the route if one is set, dismisses, tells the listener true and logs a click event. Close and
 * background clicks dismiss with true and tell the listener false.
 */
package com.belrano.baselogic.advertise;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrano.baselogic.advertise.model.Advertise;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.ImageMgr;
import com.obvalia.log.Param;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AdvertisePopUpPadDlg extends RendaVelDialog {

    public AdvertisePopUpPadDlg(final @NonNull Activity activity, @NonNull final Advertise advertise,
                             final OnAdvertiseClick onAdvertiseClick) {
        super(activity, R.layout.view_advertise_pop_up_pad_dlg);
        addViewHolder(new RendaVelDialog.Companion.ViewHolder<SimpleDraweeView>(R.id.img_advertise) {
            @Override
            public void onBindView(@Nullable final RendaVelDialog dialog, @NotNull SimpleDraweeView view) {
                view.setOnClickListener(v -> {
                    // An empty route leaves this false, so the dialog is dismissed with true; only
                    // a successful open dismisses with false.
                    boolean isNavigateSuccess = false;
                    if (!TextUtils.isEmpty(advertise.getRoute())) {
                        isNavigateSuccess = RouterConstants.INSTANCE.openRoute(activity,
                                advertise.getRoute(), new Param()).isSuccess();
                    }
                    if (dialog != null) {
                        dialog.dismiss(!isNavigateSuccess);
                    }
                    if (onAdvertiseClick != null) {
                        onAdvertiseClick.onAdvertiseAction(true);
                    }
                    // Logged after the listener call, through onEvent with the activity rather
                    // than reportEvent.
                    UMAnalyticsHelper.onEvent(activity, "Pad", "pad-首页弹框点击");
                    SensorsDataAutoTrackHelper.F(v);
                });
                ImageMgr.create().load(view, advertise.getUrl()).show();
            }
        });


        // Bound as a FrameLayout, so the whole close area takes the click, not just an icon.
        addViewHolder(new RendaVelDialog.Companion.ViewHolder<FrameLayout>(R.id.imgClose) {
            @Override
            public void onBindView(@Nullable RendaVelDialog dialog, @NotNull FrameLayout closeLayout) {
                closeLayout.setOnClickListener(v -> {
                    if (dialog != null) {
                        dialog.dismiss(true);
                    }
                    if (onAdvertiseClick != null) {
                        onAdvertiseClick.onAdvertiseAction(false);
                    }

                    SensorsDataAutoTrackHelper.F(v);
                });
            }
        });

        addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.view_advertise_pop_up_dlg) {
            @Override
            public void onBindView(@Nullable RendaVelDialog dialog, @NotNull View view) {
                view.setOnClickListener(v -> {
                    if (dialog != null) {
                        dialog.dismiss(true);
                    }
                    if (onAdvertiseClick != null) {
                        onAdvertiseClick.onAdvertiseAction(false);
                    }
                    SensorsDataAutoTrackHelper.F(v);
                });

            }
        });
    }

    /**
     * A separate type from AdvertisePopUpDlg.OnAdvertiseClick, so a listener written for one
     * dialog does not fit the other unless it implements both.
     */
    public interface OnAdvertiseClick {
        void onAdvertiseAction(boolean isAdvertiseClicked);
    }

}
