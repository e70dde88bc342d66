/*
 * ScrollView that forwards every scroll-position change, after the normal handling, to one
 * optional listener. The listener receives the new and old horizontal and vertical offsets.
 */
package cn.cydevex.ui.widget;

import android.widget.ScrollView;

/**
 * 可响应滚动的ScrollView
 */
public class ObservableScrollView extends ScrollView{
    public interface OnScrollListener
    {
        public void onScroll(int l, int t, int oldl,
                         int oldt);

    }

    protected ObservableScrollView(){
        super(null);
    }

    private OnScrollListener scrollListener;

    public void setScrollViewListener(
             OnScrollListener scrollViewListener)
    {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null)
        {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }
}
