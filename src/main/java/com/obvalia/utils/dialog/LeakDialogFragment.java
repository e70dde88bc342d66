/*
 * DialogFragment whose dialog setup can be replaced. When legacyDismissFix is set,
 * onActivityCreated runs the parent step with showsDialog turned off, then wires the dialog
 * itself, using DialogDismissListener for cancel and dismiss. onDestroyView drops the listener
 * field.
 */
package com.obvalia.utils.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * DialogFragment whose dialog cancel/dismiss listeners hold the fragment only through a weak reference.
 */
public class LeakDialogFragment extends DialogFragment {
    /**
     * Static, so the choice is shared by every instance; while false the stock DialogFragment
     * setup runs.
     */
    private static boolean legacyDismissFix;

    private DialogDismissListener dismissListener;

    private void setupDialogContent(Bundle savedInstanceState) {
        boolean isShowsDialog = getShowsDialog();
        // With showsDialog off, the parent's onActivityCreated skips its own dialog wiring, and
        // the flag is restored right after.
        setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(isShowsDialog);
        this.dismissListener = new DialogDismissListener(this);
        View contentView = this.getView();
        Dialog dialog = getDialog();
        if (contentView != null) {
            // A view that already has a parent cannot become the dialog's content.
            if (contentView.getParent() != null) {
                throw new IllegalStateException("DialogFragment can not be attached to a container view");
            }

            // Uses the dialog DialogFragment created earlier for this fragment.
            dialog.setContentView(contentView);
        }

        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            dialog.setOwnerActivity(activity);
        }

        dialog.setCancelable(isCancelable());
        // Both events go through the weak forwarder instead of the fragment itself.
        dialog.setOnCancelListener(this.dismissListener);
        dialog.setOnDismissListener(this.dismissListener);
        if (savedInstanceState != null) {
            // The key under which DialogFragment saves the dialog's state.
            Bundle dialogState = savedInstanceState.getBundle("android:savedDialogState");
            if (dialogState != null) {
                dialog.onRestoreInstanceState(dialogState);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (legacyDismissFix) {
            this.setupDialogContent(savedInstanceState);
        } else {
            super.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog may still reference the forwarder, but that holds the fragment only weakly.
        this.dismissListener = null;
    }
}
