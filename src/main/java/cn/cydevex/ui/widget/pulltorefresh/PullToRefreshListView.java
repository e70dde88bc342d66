package cn.cydevex.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        // The list's own first row: the frame of the pull header, as the library adds it (not
        // selectable). The screens count it: a list header of theirs is at position 1 and their
        // first row at 2 (TopicDetailActivity, NoteDetailActivity), or their first row at 1.
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}
