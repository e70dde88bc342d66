/*
 * Gives a layout an empty click listener so that taps on it are consumed by the layout instead of
 * falling through to views behind the dialog.
 */
package com.obvalia.base.appointment.dialog;

import android.widget.RelativeLayout;

import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

class ClickBlockHolder extends RendaVelDialog.Companion.ViewHolder<RelativeLayout> {
    @Override
    public void onGetView(RendaVelDialog dialog, RelativeLayout view) {
        view.setOnClickListener(v -> {
            //屏蔽背景点击事件。防止 点击事件传递到 activity中。
        });
    }

    protected ClickBlockHolder() {
        super(0);
    }
}
