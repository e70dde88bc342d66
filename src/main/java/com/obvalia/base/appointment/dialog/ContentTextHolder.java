/*
 * Copies the text field into a TextView when the holder binds, so the field must be assigned
 * before binding.
 */
package com.obvalia.base.appointment.dialog;

import android.widget.TextView;

import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

class ContentTextHolder extends RendaVelDialog.Companion.ViewHolder<TextView> {

    CharSequence text;

    @Override
    public void onGetView(RendaVelDialog dialog, TextView view) {
        view.setText(text);
    }

    protected ContentTextHolder() {
        super(0);
    }

}
