/*
 * Contract for a parent check that shows a dialog and reports its outcome to a dismiss listener.
 */
package com.obvalia.baselogic.popup.dialog.parentcheck

import android.app.Activity
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg

interface IParentCheck {
    fun showDlg(
        activity: Activity?,
        showCanCel: Boolean,
        dismiss: ParentCheckDlg.OnParentCheckDialogDismiss?
    )
}
