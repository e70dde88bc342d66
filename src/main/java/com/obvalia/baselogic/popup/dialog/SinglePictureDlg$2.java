/*
 * Subclass of RendaVelDialog that passes null and 0 to the parent constructor and adds nothing.
 */
package com.obvalia.baselogic.popup.dialog;

import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

class SinglePictureDlg$2 extends RendaVelDialog {

    protected SinglePictureDlg$2(){
        super(null, 0);
    }
}
