// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served by Maven Central: only the members this app calls, under the names its code calls them by.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;

/** The refresh layout; here only its app-wide default header and footer makers. */
public class SmartRefreshLayout extends ViewGroup {
    protected static DefaultRefreshHeaderCreator sHeaderCreator;
    protected static DefaultRefreshFooterCreator sFooterCreator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
