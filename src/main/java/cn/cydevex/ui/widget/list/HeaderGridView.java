package cn.cydevex.ui.widget.list;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

/**
 * The grid that the pull-to-refresh grid holds, with header and footer rows (written: in no file of
 * the tree; the served grid-view-with-header-footer library does the work).
 */
public class HeaderGridView extends GridViewWithHeaderAndFooter {
    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
