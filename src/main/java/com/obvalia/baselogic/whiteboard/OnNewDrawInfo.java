/*
 * Receives whiteboard drawing data, either one DrawInfo at a time or as an untyped batch list with
 * shared control info.
 */
package com.obvalia.baselogic.whiteboard;

import com.obvalia.baselogic.whiteboard.model.DrawInfo;
import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo;

import java.util.ArrayList;

/**
 * 白板绘制信息回调
 */

public interface OnNewDrawInfo {

    void onDrawInfo(DrawInfo drawInfo);

    //每次一次性绘制多个点位
    void onDrawInfoBatch(ArrayList drawInfoList, DrawPositionControlInfo controlInfo);
}
