/*
 * Minimal dialog contract plus callback types. The controller uses getContext to resolve resources
 * and dismiss when the close icon is tapped.
 */
package com.obvalia.utils.dialog;

import android.content.Context;
import android.view.View;

public interface IDialog {
    void dismiss();
    Context getContext();

    public interface OnDismissListener {
        void onDismissed(IDialog dialog);
    }

    public interface OnShowListener {
        void onShown(IDialog dialog);
    }

    public interface OnClickListener {
        public void onDialogClick(IDialog dialog);
    }

    /**
     * Receives the tapped view rather than the dialog.
     */
    public interface OnTopImgClickListener {
        public void onClick(View tapView);
    }

    public interface OnCloseImgClickListener {
        public void onClick(View tapView);
    }

    public interface OnBuildListener {
        void onBuilt(IDialog dialog, View view, int layoutResId);
    }

    public interface OnBlankClickListener {
        void onBlankClick(IDialog dialog);
    }

}
