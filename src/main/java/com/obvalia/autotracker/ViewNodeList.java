/*
 * Finds the views on a page that are visible and clickable or long-clickable, and sends one show
 * event for each of them. Each view is turned into a ViewNode and cached in nodeMap, keyed by the
 * view's class name joined to its hashCode. The constructor walks the tree once from the content
 * frame, using traverseView and reportGroupNode. Each later reportView call walks it again through
 * reportViewTree and reportNodeTree, reusing cached nodes. The hasReport flag on a cached node
 * keeps it from being reported twice. When checkScroll is set, views flagged under
 * TKLog.getResIdB() also get their scroll distance estimated and reported.
 */
package com.obvalia.autotracker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obvalia.autotracker.util.LogEx;
import com.obvalia.autotracker.util.ViewUtil;
import com.obvalia.autotracker.visual.model.ViewNode;
import com.obvalia.log.TKLog;
import com.obvalia.log.model.SpmInfo;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

class ViewNodeList {
    private String pageName;
    private String eventId;
    private String logTag = "ViewNodeList";
    /**
     * Sent unchanged with eventId in every show event from either walk.
     */
    private long startTime = 0;

    /**
     * Controls only the scroll-distance debug logs in reportViewTree.
     */
    private boolean logEnabled = true;

    /**
     * Filled by both walks. A leaf is stored before its visibility checks, but a group is stored
     * only once it has been reported.
     */
    private ConcurrentHashMap nodeMap = new ConcurrentHashMap(10);

    public ViewNodeList(String pageName, String eventId, long startTime, View root) {
        this.pageName = pageName;
        this.eventId = eventId;
        this.startTime = startTime;
        try {
            // The walk starts at the content frame under root, not at root itself. Any exception
            // is logged and swallowed, so nodes cached before the failure stay in the map.
            View v = root.findViewById(android.R.id.content);
            traverseView(v, 0);
        } catch (Exception e) {
            LogEx.debug(" ViewNodeList init error " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Estimates the vertical offset from the first visible position, the first child's height and
     * that child's top, assuming every item has the first child's height.
     */
    private int getGridScrollOffset(GridView gridView) {
        try {
            Method method = gridView.getClass().getMethod("computeVerticalScrollOffset");
            method.setAccessible(true);
            int scrollOffset = (int) method.invoke(gridView);
        } catch (Exception ignored) {

        }

        View firstView = gridView.getChildAt(0);
        // With no child laid out there is nothing to measure, and the caller ignores a zero
        // offset.
        if (firstView == null) {
            return 0;
        }
        int firstPosition = gridView.getFirstVisiblePosition();
        // Example: first visible position 6, child height 200 and top -50 give 6*200 - (-50) =
        // 1250.
        return firstPosition * firstView.getHeight() - firstView.getTop();
    }

    /**
     * 获取recyclerView滑动距离
     */
    private int getRecyclerScrollDistance(RecyclerView recyclerView) {
        // Only linear and staggered managers set a position, and for staggered it is the first
        // span's entry; any other manager leaves it at 0.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int firstItemPosition = 0;
        if (layoutManager instanceof LinearLayoutManager) {
            firstItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            firstItemPosition = ((StaggeredGridLayoutManager) layoutManager)
                    .findFirstVisibleItemPositions(null)[0];
        }

        View firstView = recyclerView.getChildAt(0);
        if (firstView == null) {
            return 0;
        }
        int itemCount = layoutManager.getItemCount();
        int recyclerViewHeight = recyclerView.getHeight();
        int itemHeight = firstView.getHeight();
        layoutManager.getPosition(firstView);

        // The tag under TKLog.getResIdC() holds the first visible position from the previous call
        // and is overwritten on every call. The first call only stores it and goes on to compute.
        if (recyclerView.getTag(TKLog.getResIdC()) != null) {
            int postion = (int) recyclerView.getTag(TKLog.getResIdC());
            LogEx.debug("firstItemPosition " + firstItemPosition + "  postion " + postion);
            recyclerView.setTag(TKLog.getResIdC(), firstItemPosition);
            // A larger previous position means the list moved back toward its start, and -1 is
            // returned, which the caller does not report.
            if (postion > firstItemPosition) {
                //往上滑动
                return -1;
            }
        } else {
            recyclerView.setTag(TKLog.getResIdC(), firstItemPosition);
        }

        // Example: 50 items, first visible position 10, item height 100 and view height 1200 give
        // (50-10-1)*100 - 1200 = 2700.
        return (itemCount - firstItemPosition - 1) * itemHeight - recyclerViewHeight;
    }

    /**
     * Used by the constructor walk. The group reports itself if it qualifies and has no reported
     * node, then every child is walked with its own child index.
     */
    private void reportGroupNode(View node, int index) {
        ViewGroup groupView = (ViewGroup) node;
        if (ViewUtil.isVisible(node) && (node.isClickable() || node.isLongClickable())) {
            ViewNode viewNode = ViewUtil.getViewNode(node, index);
            if (viewNode != null && !viewNode.hasReport) {
                nodeMap.put(node.getClass().getName() + node.hashCode(), viewNode);
                Object tag = node.getTag(TKLog.getResIdA());
                if (tag != null && tag instanceof String) {
                    RendavelEventReport.reportShowEvent(eventId, startTime, (String) tag, new SpmInfo[]{viewNode.spmInfo});
                } else {
                    RendavelEventReport.reportShowEvent(eventId, startTime, null, new SpmInfo[]{viewNode.spmInfo});
                }
                viewNode.hasReport = true;
            }
        }
        // Children are walked even when the group is not clickable, so clickable views inside
        // plain containers are still found.
        for (int i = 0; i < groupView.getChildCount(); i++) {
            traverseView(groupView.getChildAt(i), i);
        }
    }

    private void traverseView(View node, int index) {
        //先判断是否是viewGroup
        if (node instanceof ViewGroup) {
            final View viewTemp = node;
            final int indexTemp = index;
            // An AdapterView is handled through post, so its subtree is read when the queued
            // runnable runs rather than during this walk.
            if (node instanceof AdapterView) {
                node.post(new Runnable() {
                    @Override
                    public void run() {
                        reportGroupNode(viewTemp, indexTemp);
                    }
                });
            } else {
                reportGroupNode(viewTemp, indexTemp);
            }
        } else {
            ViewNode viewNode = ViewUtil.getViewNode(node, index);
            if (viewNode == null) {
                return;
            }
            String classHashCode = node.getClass().getName() + node.hashCode();
            // The leaf is cached before the visibility checks, so a later reportViewTree pass
            // finds hidden or non-clickable leaves and does not rebuild them.
            nodeMap.put(classHashCode, viewNode);

            if (!ViewUtil.isVisible(node)) {
                return;
            }
            if (node.isClickable() || node.isLongClickable()) {
                if (!viewNode.hasReport) {
                    Object tag = node.getTag(TKLog.getResIdA());
                    if (tag != null && tag instanceof String) {
                        RendavelEventReport.reportShowEvent(eventId, startTime, (String) tag, new SpmInfo[]{viewNode.spmInfo});
                    } else {
                        RendavelEventReport.reportShowEvent(eventId, startTime, null, new SpmInfo[]{viewNode.spmInfo});
                    }
                    viewNode.hasReport = true;
                }
            }
        }
    }

    /**
     * Walk step for groups in later passes. It takes the cached node when there is one and builds
     * one only for a qualifying group that is not cached.
     */
    private void reportNodeTree(View node, int index, boolean checkScroll) {
        ViewGroup groupView = (ViewGroup) node;

        String key = node.getClass().getName() + node.hashCode();
        ViewNode viewNode = (ViewNode) nodeMap.get(key);
        // A group that was already reported is not reported again, but its children are still
        // walked.
        boolean groupReported = viewNode != null && viewNode.hasReport;

        // An already reported group skips its own event, but it still reaches the child loop
        // below.
        if (!groupReported && ViewUtil.isVisible(node) && (node.isClickable() || node.isLongClickable())) {
            if (viewNode == null) {
                viewNode = ViewUtil.getViewNode(node, index);
            }

            if (viewNode != null && !viewNode.hasReport) {
                nodeMap.put(node.getClass().getName() + node.hashCode(), viewNode);
                reportWithTag(node.getTag(TKLog.getResIdA()), viewNode.spmInfo);
                viewNode.hasReport = true;
            }
        }
        for (int i = 0; i < groupView.getChildCount(); i++) {
            // Children go back through reportViewTree, so the scroll check and the leaf early
            // return apply at every depth.
            reportViewTree(groupView.getChildAt(i), i, checkScroll);
        }
    }

    /**
     * Returns early for any leaf already reported; reported groups still have their subtree
     * walked.
     */
    private void reportViewTree(View node, int index, boolean checkScroll) {
        String key = node.getClass().getName() + node.hashCode();
        ViewNode viewNode = (ViewNode) nodeMap.get(key);
        // Only leaves return early, because a reported group may still hold children that have not
        // been reported.
        if (viewNode != null && viewNode.hasReport && !(node instanceof ViewGroup)) {
            return;
        }

        // The scroll check needs checkScroll and a Boolean true stored under TKLog.getResIdB() on
        // this view.
        if (checkScroll && node.getTag(TKLog.getResIdB()) != null && (boolean) node.getTag(TKLog.getResIdB())) {
            if (node instanceof RecyclerView) {
                int recycleDistance = getRecyclerScrollDistance((RecyclerView) node);
                if (logEnabled) {
                    LogEx.debug("=========distance: " + recycleDistance);
                }
                // Only a positive distance is reported, so the -1 for moving back and any negative
                // estimate are dropped.
                if (recycleDistance > 0) {
                    RendavelEventReport.reportScroll(pageName, recycleDistance);
                }
            } else if (node instanceof GridView) {
                int offset = getGridScrollOffset((GridView) node);
                if (logEnabled) {
                    LogEx.debug("=========distance aaaa: " + offset);
                }
                if (offset > 0) {
                    RendavelEventReport.reportScroll(pageName, offset);
                }
            } else if (node instanceof ListView) {

            }
        }


        //先判断是否是viewGroup
        if (node instanceof ViewGroup) {
            final View viewTemp = node;
            final int indexTemp = index;
            final boolean checkTemp = checkScroll;
            // AdapterView groups are deferred through post, just as in traverseView, and the
            // checkScroll value is captured for the runnable.
            if (node instanceof AdapterView) {
                node.post(new Runnable() {
                    @Override
                    public void run() {
                        reportNodeTree(viewTemp, indexTemp, checkTemp);
                    }
                });
            } else {
                reportNodeTree(viewTemp, indexTemp, checkTemp);
            }
        } else {
            // A cached leaf that gets this far has not been reported yet, because reported leaves
            // returned early above.
            if (viewNode != null) {
                if (!ViewUtil.isVisible(node)) {
                    return;
                }
                if (node.isClickable() || node.isLongClickable()) {
                    reportWithTag(node.getTag(TKLog.getResIdA()), viewNode.spmInfo);
                    viewNode.hasReport = true;
                }
            } else {
                // An uncached leaf is built and cached before its visibility checks, just as in
                // traverseView.
                viewNode = ViewUtil.getViewNode(node, index);
                if (viewNode == null) {
                    return;
                }
                nodeMap.put(key, viewNode);
                if (!ViewUtil.isVisible(node)) {
                    return;
                }
                if (node.isClickable() || node.isLongClickable()) {
                    if (!viewNode.hasReport) {
                        LogEx.debug("===========234 report show: " + node.getClass().getName() + node.hashCode());
                        reportWithTag(node.getTag(TKLog.getResIdA()), viewNode.spmInfo);
                        viewNode.hasReport = true;
                    }
                }
            }
        }
    }

    /**
     * The tag is passed only when it is a String and null otherwise. The SpmInfo array comes from
     * PageStack.buildSpmInfos for this page, where the constructor walk sends just the node's own
     * SpmInfo.
     */
    void reportWithTag(Object tagOne, SpmInfo spmInfo) {
        boolean isReportTag = tagOne != null && tagOne instanceof String;
        if (isReportTag) {
            RendavelEventReport.reportShowEvent(eventId, startTime, (String) tagOne, PageStack.getInstance().buildSpmInfos(pageName, spmInfo));
        } else {
            RendavelEventReport.reportShowEvent(eventId, startTime, null, PageStack.getInstance().buildSpmInfos(pageName, spmInfo));
        }
    }

    /**
     * Entry point for repeat passes. It starts at the given view and does not look up the content
     * frame.
     */
    void reportView(View root, boolean checkScroll) {
        reportViewTree(root, 0, checkScroll);
    }
}
