package com.belrano.baselogic.popup.dialog;

import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

class SinglePictureDlg$2 extends RendaVelDialog {
    /**
     * Passes null and 0 straight to the RendaVelDialog constructor.
     */
    protected SinglePictureDlg$2() {
        super(null, 0);
    }
}
