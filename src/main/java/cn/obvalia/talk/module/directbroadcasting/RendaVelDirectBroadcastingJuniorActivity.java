/*
 * Shows the live broadcasts of one category in a two-column grid backed by a paged query. start
 * passes the category id, and initData builds a BroadcastListQuery for that id. initViews lays out
 * the grid, attaches a LiveCastAdapter in grid mode and starts the first refresh. The @Route
 * annotation also registers the screen under a router path, so it can be reached without start.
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
import com.obvalia.utils.DisplayUtils;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/talk/directbroadcasting/junior/main")
public class RendaVelDirectBroadcastingJuniorActivity extends BaseActivity {

    private QueryGridView qgvLiveCasts;
    private BroadcastListQuery liveCastQuery;
    private int categoryId;

    public static void start(Context context, int categoryId) {
        Intent i = new Intent(context, RendaVelDirectBroadcastingJuniorActivity.class);
        i.putExtra("live_category", categoryId);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_rendavel_direct_broadcasting_junior;
    }

    @Override
    protected boolean initData() {
        boolean result = false;
        if (getIntent() != null) {
            // A missing extra reads as 0, and 0 is rejected. So initData returns false both when
            // no id is given and for the "all" id 0 that the category tabs use.
            categoryId = getIntent().getIntExtra("live_category", 0);
            if (categoryId != 0) {
                result = true;
                liveCastQuery = new BroadcastListQuery("/ugc/livecast/get/sep/list");
                liveCastQuery.setCategory(categoryId);
            }
        }
        return result;
    }

    @Override
    protected void getViews() {
        qgvLiveCasts = (QueryGridView) findViewById(AppResources.Id.qvDirectBroadcasting);
    }

    @Override
    protected void initViews() {
        HeaderGridView hgv = (HeaderGridView) qgvLiveCasts.getRefreshableView();
        // 15dp serves both as the gap between cells and as the left and right padding, so the
        // outer margin matches the gap between the two columns.
        int spacing = DisplayUtils.dpToPx(15, this);
        hgv.setHorizontalSpacing(spacing);
        hgv.setVerticalSpacing(spacing);
        hgv.setPadding(spacing, 0, spacing, 0);
        hgv.setNumColumns(2);
        hgv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        // A blank header 2dp tall leaves a small gap above the first row.
        View headerView = new View(this);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(2, this)));
        hgv.addHeaderView(headerView);

        LiveCastAdapter adapter = new LiveCastAdapter(this, liveCastQuery);
        adapter.setGridMode(true);
        qgvLiveCasts.setQuery(liveCastQuery, adapter);
        qgvLiveCasts.setRefreshing();
    }

    @Override
    protected void registerListeners() {

    }
}
