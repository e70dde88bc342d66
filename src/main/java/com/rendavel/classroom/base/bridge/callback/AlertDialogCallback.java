/*
 * Shows an alert dialog built from AlertDialogInfo, reports button presses by index, and shows or
 * hides loading and alert text.
 */
package com.rendavel.classroom.base.bridge.callback;

import com.rendavel.classroom.base.model.AlertDialogInfo;

public interface AlertDialogCallback {
    void showAlertDialog(AlertDialogInfo alertDialog);

    void onAlertDialogButton(int index);

    void showLoadingText(String text);

    void hideLoading();

    void showAlertText(String text);
}
