/*
 * Callbacks for a zoom level change and for other zoom changes.
 */
package com.obvalia.baselogic.whiteboard;

public interface OnImageZoomListener {
    void onZoomLevelChanged(int zoomLevel);

    void onZoomChanged();
}
