/*
 * Fills a dialog with one tappable image: a tap dismisses the dialog, and imageUrl is loaded into
 * the view through SinglePictureDlg.showPicture. activity and imageUrl are package-visible fields
 * and must be set before onGetView runs.
 */
package com.obvalia.baselogic.popup.dialog;

import android.app.Activity;
import android.widget.ImageView;

import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

class SinglePictureDlg$1 extends RendaVelDialog.Companion.ViewHolder<ImageView> {
    String imageUrl;
    Activity activity;

    protected SinglePictureDlg$1() {
        // Passes 0 to the ViewHolder constructor.
        super(0);
    }

    @Override
    public void onGetView(RendaVelDialog dialog, ImageView contentView) {
        contentView.setOnClickListener(v -> {
            dialog.dismiss(true);
        });
        SinglePictureDlg.showPicture(activity, contentView, imageUrl);
    }
}
