/*
 * Opens or closes the panel for a user, shows a tip on it, and returns the user id it holds.
 */
package cn.obvalia.talk.module.classroom.bridge.callback;

/**
 * 面板的回调
 */
public interface PanelCallback {

    void openPanel(long uid);

    void closePanel();

    void showPanelTip(String tip);

    long getPanelUserId();

}
