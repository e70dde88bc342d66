package com.obvalia.autotracker.util;

import android.graphics.Rect;
import android.view.View;

import com.obvalia.autotracker.AppProduct;
import com.obvalia.autotracker.ViewPathNode;
import com.obvalia.autotracker.visual.model.ViewNode;
import com.obvalia.log.model.SpmInfo;

public class ViewUtil {

    /**
     * Shown and at least partly on screen.
     */
    public static boolean isVisible(View view) {
        return view != null && view.isShown() && view.getLocalVisibleRect(new Rect());
    }

    /**
     * The node of a view: spm product / page / view path / view name, from its place in the tree.
     * Null for a view outside an activity.
     */
    public static ViewNode getViewNode(View view, int index) {
        if (view == null) {
            return null;
        }
        ViewPathNode path;
        try {
            path = new ViewPathNode(view);
        } catch (RuntimeException e) {
            // a view fewer than three levels deep has no five-character id string
            return null;
        }
        if (path.activityName.isEmpty()) {
            return null;
        }
        SpmInfo spmInfo = new SpmInfo();
        spmInfo.setA(String.valueOf(AppProduct.getProductId()));
        spmInfo.setB(path.activityName);
        spmInfo.setC(path.pathHash);
        spmInfo.setD(path.nodeName.isEmpty() ? String.valueOf(index) : path.nodeName);
        return new ViewNode(spmInfo);
    }
}
