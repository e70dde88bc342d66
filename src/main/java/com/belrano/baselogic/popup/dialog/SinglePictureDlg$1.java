/*
 * Binds the dialog's ImageView: tapping the image dismisses the dialog, and the image at imageUrl
 * is loaded into it and resized by SinglePictureDlg.loadPicture.
 */
package com.belrano.baselogic.popup.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SinglePictureDlg$1 extends RendaVelDialog.Companion.ViewHolder<ImageView> {
    /**
     * imageUrl and activity must be set before bindView runs, because both are passed straight to
     * loadPicture.
     */
    String imageUrl;
    Activity activity;

    @SensorsDataInstrumented
    private static void onCloseClick(RendaVelDialog dialog, View v) {
        dialog.dismiss(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    @Override
    public void bindView(@Nullable RendaVelDialog dialog, @NotNull ImageView view) {
        view.setOnClickListener((v -> onCloseClick(dialog,v)));
        SinglePictureDlg.loadPicture(activity,view,imageUrl);
    }

    protected SinglePictureDlg$1() {
        super(0);
    }
}
