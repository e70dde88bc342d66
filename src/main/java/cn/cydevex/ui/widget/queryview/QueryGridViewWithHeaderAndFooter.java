/*
 * Grid with header and footer support that releases an optional QueryViewController on clear().
 * Both methods check for null, so they do nothing when no controller is held.
 */
package cn.cydevex.ui.widget.queryview;

import cn.cydevex.ui.Clearable;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshGridViewWithHeaderAndFooter;

public class QueryGridViewWithHeaderAndFooter extends PullToRefreshGridViewWithHeaderAndFooter implements Clearable {

    private QueryViewController queryController;

    @Override
    public void clear() {
        if (queryController!=null){
            queryController.release();
            queryController = null;
        }
    }

    public void setLoadMoreOnLastItemVisible(boolean loadMore) {
        if (queryController != null) {
            queryController.setLoadMoreOnLastItemVisible(loadMore);
        }
    }

}
