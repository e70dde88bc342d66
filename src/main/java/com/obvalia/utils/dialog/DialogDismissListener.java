/*
 * Forwards a dialog's cancel and dismiss events to a DialogFragment that it holds only weakly, so
 * the dialog's listeners do not keep the fragment alive. Once the fragment has been collected,
 * events are dropped.
 */
package com.obvalia.utils.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;

public class DialogDismissListener implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    private WeakReference fragmentRef;

    public DialogDismissListener(DialogFragment fragment) {
        fragmentRef = new WeakReference(fragment);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DialogFragment fragment = (DialogFragment) fragmentRef.get();
        if (fragment != null) {
            fragment.onCancel(dialog);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogFragment fragment = (DialogFragment) fragmentRef.get();
        if (fragment != null) {
            fragment.onDismiss(dialog);
        }
    }
}
