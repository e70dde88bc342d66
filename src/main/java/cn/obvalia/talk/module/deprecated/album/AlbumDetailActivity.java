/*
 * Shows one album: a header view sits above a refreshable program list, and both come from a
 * ProgramQuery on "/ugc/prog/withcate" filtered by the album id. The album is read from the
 * launching intent, as a serialized Album or, failing that, a nonzero "album_id" long. The
 * activity listens to the query from registerListeners until onDestroy. Once a query carries an
 * album, that copy becomes the current album, so the header and later shares use it.
 */
package cn.obvalia.talk.module.deprecated.album;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.deprecated.album.model.Album;
import cn.obvalia.talk.module.deprecated.album.model.ProgramQuery;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.share.ShareUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.network.data.list.IQueryList;
import com.obvalia.utils.LogEx;

@Route(path = "/talk/album/detail")
public class AlbumDetailActivity extends BaseActivity implements IQueryList.OnQueryFinishListener {
    private Album album;
    private AlbumHeaderView headerView;
    private QueryListView listView;
    private ProgramQuery query;
    private ViewModuleShare shareHelper;

    /**
     * Logs the entry event before launching, then passes the whole Album as a serializable extra
     * under "album", which initData checks first.
     */
    public static void start(Context context, Album album) {
        EventTracker.onEvent(context, "album_detail", "页面进入");
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra("album", album);
        context.startActivity(intent);
    }

    /**
     * Wraps the bare id in an Album, so even id-only launches arrive through the "album" extra
     * rather than "album_id".
     */
    public static void startWithId(Context context, long albumId) {
        start(context, new Album(albumId));
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_album_detail;
    }

    @Override
    protected boolean initData() {
        this.album = (Album) getIntent().getSerializableExtra("album");
        if (this.album == null) {
            // Fallback for intents that carry only an id; 0 is both the default and the rejection
            // value, so an album id of 0 cannot be opened.
            Long albumId = Long.valueOf(getIntent().getLongExtra("album_id", 0));
            if (albumId.longValue() == 0) {
                return false;
            }
            this.album = new Album(albumId.longValue());
        }
        this.query = new ProgramQuery("/ugc/prog/withcate");
        this.query.setAlbumId(this.album.getId());
        return true;
    }

    @Override
    protected void getViews() {
        this.listView = (QueryListView) findViewById(AppResources.Id.qlProgram);
        // Needs album to have been set by initData; the header starts from whatever the intent's
        // Album held, which is only an id when it was built by startWithId.
        this.headerView = new AlbumHeaderView(this, this.album);
        this.shareHelper = new ViewModuleShare(this);
    }

    @Override
    protected void initViews() {
        ((ListView) this.listView.getRefreshableView()).addHeaderView(this.headerView.getView());
        this.listView.setQuery(this.query, new AlbumDetailAdapter(this, this.query));
        this.listView.setRefreshing();
    }

    @Override
    protected void registerListeners() {
        this.query.registerOnQueryFinishListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initData returned false before creating the query.
        if (this.query != null) {
            this.query.unregisterOnQueryFinishedListener(this);
        }
    }

    @Override
    public void onQueryFinish(boolean successful, boolean isRefresh, String errorTip) {
        // The header is replaced with the album the query returned, whenever the query returned one.
        if (this.query.getAlbum() != null) {
            this.album = this.query.getAlbum();
            this.headerView.setData(this.album);
            LogEx.d("mHeaderHolder.setData(mAlbum)");
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Shares the current album, which is the query's copy once onQueryFinish has received one.
        ShareUtils.shareAlbum(this.shareHelper, getString(AppResources.StringRes.my_news_share), this.album);
    }
}
