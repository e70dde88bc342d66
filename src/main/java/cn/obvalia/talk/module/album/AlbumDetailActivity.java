/*
 * Shows one album's details: a header built from the album sits above a paged program list fetched
 * from "/ugc/prog/withcate" for that album's id. The album arrives as a Serializable intent extra
 * and may hold only an id. The first page of the program list supplies the full album, which
 * replaces the stored one and refreshes the header. The activity listens to the program list from
 * registerListeners until onDestroy, and the share button shares whichever album is stored at that
 * moment.
 */
package cn.obvalia.talk.module.album;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import cn.cydevex.data.list.DataSourceBinder;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.cydevex.util.LogUtil;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.album.model.Album;
import cn.obvalia.talk.module.album.model.ProgramList;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.share.ShareUtil;

public class AlbumDetailActivity extends BaseActivity implements DataSourceBinder.OnDataChangeListener{

    private Album mAlbun;
    private AlbumHeaderHolder mHeaderHolder;
    private QueryListView qlProgram;
    private ProgramList mProgramList;
    private ShareHelper mShareHelper;

    public static void startWithAlbum(Context context, Album album) {
        EventTracker.onEvent(context, "album_detail", "页面进入");
        Intent detail = new Intent(context, AlbumDetailActivity.class);
        detail.putExtra("album", album);
        context.startActivity(detail);
    }

    /**
     * Builds an Album from the id alone, so the header starts from this bare object and is filled
     * in when the first program page arrives.
     */
    public static void startWithAlbumId(Context context, long albumId) {
        Album album = new Album(albumId);
        startWithAlbum(context, album);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_album_detail;
    }

    @Override
    protected boolean initData() {
        mAlbun = (Album) getIntent().getSerializableExtra("album");
        // With no album extra, initData returns false before mProgramList is created, which is why
        // onDestroy checks it for null.
        if (mAlbun == null) {
            return false;
        }

        String url = "/ugc/prog/withcate";
        mProgramList = new ProgramList(url);
        mProgramList.setAlbumId(mAlbun.getAlbumId());
        return true;
    }

    @Override
    protected void getViews() {
        qlProgram = (QueryListView) findViewById(R.id.qlProgram);
        mHeaderHolder = new AlbumHeaderHolder(this, mAlbun);
        mShareHelper = new ShareHelper(this);
    }

    @Override
    protected void initViews() {
        ListView listView = qlProgram.getRefreshableView();
        listView.addHeaderView(mHeaderHolder.getView());

        ProgramAdapter programAdapter = new ProgramAdapter(this, mProgramList);
        qlProgram.setQuery(mProgramList, programAdapter);
        qlProgram.refresh();
    }

    @Override
    protected void registerListeners() {
        mProgramList.addDataChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgramList != null) {
            mProgramList.removeDataChangeListener(this);
        }
    }

    @Override
    public void onDataChanged(boolean loadMoreEnabled, boolean isFirstPage, String errorMessage) {
        // Only the first page is checked for an album; loadMoreEnabled and errorMessage are not
        // used here.
        if (isFirstPage) {
            //专辑信息由课程列表中获取
            if (mProgramList.getAlbum() != null) {
                mAlbun = mProgramList.getAlbum();
                mHeaderHolder.setData(mAlbun);
                LogUtil.d("mHeaderHolder.setData(mAlbum)");
            }
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Shares mAlbun, which after the first page load is the album taken from the program list
        // rather than the one passed in.
        ShareUtil.share(mShareHelper, getString(R.string.my_news_share), mAlbun);
    }
}
