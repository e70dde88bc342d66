/*
 * List counterpart of the query grid: a pull-to-refresh list whose paging, header refresh
 * toggling, empty text and refresh state all go through one QueryViewController made in the
 * constructor. It also forwards raw scroll offsets to an optional ScrollChangeListener. Once
 * clear() has released and nulled the controller, every method that delegates to it would fail on
 * a null reference.
 */
package cn.cydevex.ui.widget.queryview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.ColorInt;

import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.Clearable;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshListView;

import com.obvalia.network.data.list.IQueryList;

public class QueryListView extends PullToRefreshListView implements Clearable {
    private QueryViewController queryController;

    public QueryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        queryController = new QueryViewController(context, this);
        ListView lvRefreshableView = this.getRefreshableView();
        lvRefreshableView.setCacheColorHint(0);
        lvRefreshableView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        lvRefreshableView.setSelector(android.R.color.transparent);
        // A null divider removes the line drawn between rows, on top of the focus, cache-hint and
        // selector settings the grid also uses.
        lvRefreshableView.setDivider(null);
    }

    public void disableHeaderRefresh() {
        queryController.disableHeaderRefresh();
    }

    public void enableHeaderRefresh() {
        queryController.enableHeaderRefresh();
    }

    public void setQuery(IQueryList query, BaseListAdapter adapter) {
        queryController.setQuery(query, adapter);
    }

    public void scrollToTop() {
        // Jumps to row 0 first, then puts the pull view into its refreshing state through the
        // controller.
        getRefreshableView().setSelection(0);
        queryController.resetRefreshState();
    }

    public void setEmptyText(String text, @ColorInt int textColor) {
        queryController.setEmptyText(text, textColor);
    }

    @Override
    public void clear() {
        if (queryController != null){
            queryController.release();
            queryController = null;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldLeft, int oldTop) {
        super.onScrollChanged(l, t, oldLeft, oldTop);
        // The listener is optional and gets the same four offsets, after the base class has
        // handled the scroll.
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrolled(l, t, oldLeft, oldTop);
        }
    }

    public void setLoadMoreOnLastItemVisible(boolean loadMore) {
        queryController.setLoadMoreOnLastItemVisible(loadMore);
    }

    public interface ScrollChangeListener {
        void onScrolled(int l, int t, int oldLeft, int oldTop);
    }

    private ScrollChangeListener scrollChangeListener;
    public void setScrollChangeListener(ScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }
}
