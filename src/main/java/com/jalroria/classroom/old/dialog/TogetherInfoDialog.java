/*
 * Builds and shows a member info dialog in a single static call. It binds a close icon and an
 * outer container that both dismiss, a count label hidden at zero and the follow header from
 * FollowViewHolder. It also binds an inner container whose click handler does nothing. The dialog
 * can also be cancelled by back or by an outside touch.
 */
package com.jalroria.classroom.old.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalroria.classroom.R;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

public class TogetherInfoDialog {
    public static void showInfoDialog(Activity activity, MemberInfo info, int count) {
        RendaVelDialog dialog = new RendaVelDialog(activity, R.layout.w) {

        };
        dialog.addViewHolder(new RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.O) {
            @Override
            public void onGetView(RendaVelDialog dialog, ImageView view) {
                view.setOnClickListener(v -> dismissDialog(dialog, v));
            }

            private void dismissDialog(RendaVelDialog dialog, View v) {
                dialog.dismiss(true);
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.j1) {
            @Override
            public void onGetView(RendaVelDialog dialog, TextView view) {
                // A count of 0 hides the label. Any other value, for example 3, is formatted into
                // string b0. Negative counts are shown as well.
                if (count == 0) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    view.setText(activity.getString(R.string.b0, count));
                }
            }
        }).addViewHolder(new FollowViewHolder(R.id.Z0, info, activity))
        .addViewHolder(new RendaVelDialog.Companion.ViewHolder<FrameLayout>(R.id.b) {
            @Override
            public void onGetView(RendaVelDialog dialog, FrameLayout view) {
                view.setOnClickListener(v -> dismissDialog(dialog, v));
            }

            private void dismissDialog(RendaVelDialog dialog, View v) {
                dialog.dismiss(true);
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<FrameLayout>(R.id.a) {
            @Override
            public void onGetView(RendaVelDialog dialog, FrameLayout view) {
                // The no-op listener makes this container clickable, so taps on it are consumed
                // there and do nothing.
                view.setOnClickListener(v -> doNothing(v));
            }

            private void doNothing(View v) {

            }
        }).setCancelAble(true)
        .setCancelableOutSide(true)
        .show();
    }
}
