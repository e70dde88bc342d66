// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served by Maven Central: only the members this app calls, under the names its code calls them by.
package com.scwang.smartrefresh.layout.api;

/** The refresh layout's side that headers and footers may drive. */
public interface RefreshKernel {
}
