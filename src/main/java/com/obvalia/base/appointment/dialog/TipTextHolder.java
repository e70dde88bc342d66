/*
 * Binds the text field to a TextView, collapsing the view when the text is empty and showing the
 * text otherwise.
 */
package com.obvalia.base.appointment.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

// 用于填充弹框中的提醒文字
class TipTextHolder extends RendaVelDialog.Companion.ViewHolder<TextView> {

    String text;

    @Override
    public void onGetView(RendaVelDialog dialog, TextView view) {
        //当文案为空 将隐藏文字框  主要用于填补占位
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            // Visibility is set back to VISIBLE explicitly, because an earlier bind with empty
            // text may have left the view GONE.
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    protected TipTextHolder() {
        super(0);
    }
}
