/*
 * A RendaVelDialog subclass that is built with a null activity and layout 0.
 */
package com.obvalia.base.appointment.dialog;

import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

class TimeManagerPalDialog extends RendaVelDialog {


    protected TimeManagerPalDialog() {
        super(null, 0);
    }
}
