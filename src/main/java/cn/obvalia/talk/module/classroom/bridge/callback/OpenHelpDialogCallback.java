/*
 * Single hook for opening the help dialog; it takes no arguments.
 */
package cn.obvalia.talk.module.classroom.bridge.callback;

public interface OpenHelpDialogCallback {
    void openHelpDialog();
}
