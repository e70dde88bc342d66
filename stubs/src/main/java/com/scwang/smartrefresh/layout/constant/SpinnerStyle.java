// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served by Maven Central: only the members this app calls, under the names its code calls them by.
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer moves while the content is pulled. */
public class SpinnerStyle {
    /** The view moves with the content (the library's translate style). */
    public static final SpinnerStyle d = new SpinnerStyle();

    protected SpinnerStyle() {
    }
}
