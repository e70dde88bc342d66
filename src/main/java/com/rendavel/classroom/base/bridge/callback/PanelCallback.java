/*
 * Gets the current panel id, closes a panel by id, refreshes it and sets its title.
 */
package com.rendavel.classroom.base.bridge.callback;

public interface PanelCallback {
    long getPanelId();

    void closePanel(long panelId);

    void refreshPanel();

    void setPanelTitle(String title);
}
