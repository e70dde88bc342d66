/*
 * Single no-argument hook called to open the help dialog.
 */
package com.rendavel.classroom.base.bridge.callback;

public interface OpenHelpDialogCallback {
    void onOpenHelpDialog();
}
