/*
 * Pull-to-refresh container whose refreshable content is a HeaderGridView, handed to the
 * adapter-view base class.
 */
package cn.cydevex.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import cn.cydevex.ui.widget.list.HeaderGridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<HeaderGridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        // Passes the same attributes on, so XML grid settings reach the grid.
        return new HeaderGridView(context, attrs);
    }
}
