/*
 * Single callback that hands each new DrawPositionControlInfo to a whiteboard listener.
 */
package com.obvalia.baselogic.whiteboard;

import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo;

/**
 * 白板绝对位置，缩放百分比等信息回调
 */
public interface OnNewDrawPositionControlInfo {
    void onPositionControlInfo(DrawPositionControlInfo info);
}
