/*
 * Builds and shows a cancelable dialog with a message and a waving image, and returns it to the
 * caller.
 */
package com.alvevel.reading.widgets;

import android.app.Activity;
import android.widget.TextView;

import com.alvevel.reading.R;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

public class WavingProcessDialog {

    public static RendaVelDialog show7(final Activity activity, String content) {
        final RendaVelDialog dialog = new RendaVelDialog(activity, R.layout.l) {
        };
        // Each holder sets up one view of the layout: the text gets content and the waving image
        // starts.
        dialog.addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.F) {
            @Override
            public void onGetView(RendaVelDialog dialog, TextView tv) {
                tv.setText(content);
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<WavingImageView>(R.id.w) {
            @Override
            public void onGetView(RendaVelDialog dialog, WavingImageView WavingView) {
                WavingView.startWaving();
            }
        }).setCancelableOutSide(true).setCancelAble(true).show();

        // Stops the waving loop when the dialog is dismissed.
        dialog.setOnByDialogDismissListener((dialog1) -> {
            ((WavingImageView) dialog.findViewById(R.id.w)).stopWaving();
        });
        return dialog;
    }

}
