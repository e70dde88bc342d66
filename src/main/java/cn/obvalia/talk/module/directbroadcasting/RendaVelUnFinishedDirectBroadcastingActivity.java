/*
 * Shows live broadcasts from the unfinished-list endpoint in a two-column grid, and opens search
 * from the nav bar's right button. It takes no extras, so initData always succeeds. The query and
 * adapter are built inside initViews, and the grid is refreshed once.
 */
package cn.obvalia.talk.module.directbroadcasting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import cn.cydevex.ui.widget.list.HeaderGridView;
import cn.cydevex.ui.widget.queryview.QueryGridView;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.directbroadcasting.model.BroadcastListQuery;
import com.obvalia.search.SearchLiveCastActivity;
import com.obvalia.utils.DisplayUtils;

public class RendaVelUnFinishedDirectBroadcastingActivity extends BaseActivity {

    private QueryGridView qgvLiveCast;
    private BroadcastListQuery liveCastQuery;
    private LiveCastAdapter liveCastAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, RendaVelUnFinishedDirectBroadcastingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_un_finished_live_cast;
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void getViews() {
        qgvLiveCast = (QueryGridView) findViewById(AppResources.Id.qvLiveCast);
    }

    @Override
    protected void initViews() {
        HeaderGridView hgv = (HeaderGridView) qgvLiveCast.getRefreshableView();
        // As on the category grid, 15dp is used for the cell gaps and for the side padding.
        int spacing = DisplayUtils.dpToPx(15, this);
        hgv.setHorizontalSpacing(spacing);
        hgv.setVerticalSpacing(spacing);
        hgv.setPadding(spacing, 0, spacing, 0);
        hgv.setNumColumns(2);
        hgv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        View headerView = new View(this);
        // A blank 2dp header spaces the first row from the top.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(2, this)));
        ((HeaderGridView) qgvLiveCast.getRefreshableView()).addHeaderView(headerView);


        // The query is created here rather than in initData, so liveCastQuery and liveCastAdapter
        // exist only once initViews has run.
        liveCastQuery = new BroadcastListQuery("/ugc/livecast/get/sep/list/unfinish");
        liveCastAdapter = new LiveCastAdapter(this, liveCastQuery);
        liveCastAdapter.setGridMode(true);
        qgvLiveCast.setQuery(liveCastQuery, liveCastAdapter);
        qgvLiveCast.setRefreshing();
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void onNavBarRightViewClick() {
        // Search is started with an empty string.
        SearchLiveCastActivity.start(this,"");
    }
}
