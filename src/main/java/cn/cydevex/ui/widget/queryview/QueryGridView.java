/*
 * Pull-to-refresh grid that hands paging and refresh handling to a QueryViewController created in
 * the constructor. Callers bind data with setQuery. clear() releases the controller and nulls it,
 * after which the other public methods would dereference null.
 */
package cn.cydevex.ui.widget.queryview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.Clearable;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshGridView;

import com.obvalia.network.data.list.IQueryList;

public class QueryGridView extends PullToRefreshGridView implements Clearable {

    private QueryViewController queryController;

    public QueryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The controller keeps a reference to this view, and it installs its refresh listeners
        // only when setQuery runs.
        queryController = new QueryViewController(context, this);
        GridView lvRefreshableView = this.getRefreshableView();
        lvRefreshableView.setCacheColorHint(0);
        // Descendants cannot take focus, and the zero cache hint and transparent selector leave no
        // tint or pressed highlight over items.
        lvRefreshableView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        lvRefreshableView.setSelector(android.R.color.transparent);
    }

    public void disableHeaderRefresh() {
        queryController.disableHeaderRefresh();
    }

    public void setQuery(IQueryList query, BaseListAdapter adapter) {
        queryController.setQuery(query, adapter);
    }

    @Override
    public void clear() {
        if (queryController != null){
            queryController.release();
            queryController = null;
        }
    }

    public void setLoadMoreOnLastItemVisible(boolean loadMore) {
        queryController.setLoadMoreOnLastItemVisible(loadMore);
    }
}
