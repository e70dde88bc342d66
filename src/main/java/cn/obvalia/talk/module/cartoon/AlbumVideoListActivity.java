/*
 * Lists the videos of one album. The album id and title come from the Intent, and one
 * AlbumVideoList serves as the list view's query list and as the adapter's data source. It is
 * refreshed once the views are set up. When loading finishes, the nav bar title is replaced by the
 * title the list reports. Tapping a locked video opens UnlockVideoDlg when isWXAppInstalled is
 * true, and otherwise plays it; a successful share from that dialog unlocks the video.
 */
package cn.obvalia.talk.module.cartoon;

import android.app.Activity;
import android.content.Intent;

import butterknife.BindView;

import cn.cydevex.data.list.QueryList;
import cn.cydevex.share.ShareHelper;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.cartoon.dialog.UnlockVideoDlg;
import cn.obvalia.talk.module.cartoon.model.album.Album;
import cn.obvalia.talk.module.cartoon.model.video.AlbumVideo;
import cn.obvalia.talk.module.cartoon.model.video.AlbumVideoList;
import cn.obvalia.talk.module.cartoon.operation.CartoonOperation;
import cn.obvalia.talk.utils.video.VideoPlayActivity;

import com.obvalia.navigation.PageRouter;
import com.obvalia.share.model.SharePlatform;
import com.obvalia.talk.baseui.utils.wechat.WXApiDispatcher;
import com.obvalia.utils.toast.ToastUtil;

import java.util.Locale;
import java.util.Objects;

public class AlbumVideoListActivity extends BaseActivity implements QueryList.OnLoadListener,
        AlbumVideoListAdapter.ItemClickListener, UnlockVideoDlg.UnlockListener {

    /**
     * Assigned from the list_videos view by AlbumVideoListActivity_ViewBinding.
     */
    @BindView
    QueryListView listVideos;

    private AlbumVideoList presenter;
    private AlbumVideoListAdapter adapter;

    private String albumTitle;

    /**
     * Routes by path, for example album 42 titled Foo becomes /video/list/42?title=Foo, with the
     * title inserted as is.
     */
    public static void launchWithAlbum(Activity activity, Album album) {
        PageRouter.instance().route(activity, String.format(Locale.getDefault(),
                "/video/list/%d?title=%s", album.getId(), album.getTitle()));
    }

    /**
     * Launches through a plain Intent. The extra keys must match the ones initData reads.
     */
    public static void launch(Activity activity, long albumId, String albumTitle) {
        Intent intent = new Intent(activity, AlbumVideoListActivity.class);
        intent.putExtra("extra_album_id", albumId);
        intent.putExtra("extra_album_title", albumTitle);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_album_video_list;
    }

    @Override
    protected boolean initData() {
        // A missing id defaults to 0 and a missing title to null, and the list is still built.
        long albumId = getIntent().getLongExtra("extra_album_id", 0);
        albumTitle = getIntent().getStringExtra("extra_album_title");
        presenter = new AlbumVideoList(albumId);
        return true;
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected void initViews() {
        // presenter is handed to both the adapter, as its data notifier, and the list view, as its
        // query list.
        adapter = new AlbumVideoListAdapter(this, presenter, this);
        listVideos.setQueryList(presenter, adapter);
        presenter.refresh();
        // Shows the Intent title until onLoad replaces it. requireNonNull throws if there is no
        // nav bar.
        Objects.requireNonNull(getMNavBar()).setLeftText(albumTitle);
    }

    @Override
    protected void registerListeners() {
        presenter.registerOnLoadListener(this);
    }


    @Override
    public void onLoad(boolean finished, boolean succeed, String hint) {
        // The title is updated on every finished load, whether or not it succeeded.
        if (finished) {
            Objects.requireNonNull(getMNavBar()).setLeftText(presenter.getAlbumTitle());
        }
    }

    @Override
    public void onItemClick(AlbumVideo video) {
        // A locked video without the WX app skips the dialog and plays directly.
        if (video.isLocked() && WXApiDispatcher.isWXAppInstalled(this)) {
            UnlockVideoDlg.show(this, video, this);
        } else {
            VideoPlayActivity.launch(this, true, video.getUrl());
        }
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onShare(final AlbumVideo video) {
        CartoonOperation.shareVideo(this, video,
                new ShareHelper.OnShareListener() {
                    @Override
                    public void onShareReturn(boolean result, SharePlatform share) {
                        if (result) {
                            // Unlocking is requested only after a successful share. Its callback
                            // clears the local lock flag and redraws, so the row's lock icon
                            // becomes the play icon.
                            CartoonOperation.unlockVideo(
                                    video.getId(), () -> {
                                        video.setLocked(false);
                                        adapter.notifyDataSetChanged();
                                        ToastUtil.show(AppResources.StringRes.video_unlock_succ);
                                    });
                        }
                    }

                    @Override
                    public void onShareClick(SharePlatform share) {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // A true result from UnlockVideoDlg.dismiss ends the handling here and keeps the activity
        // open.
        if (UnlockVideoDlg.dismiss(this)) {
            return;
        }
        super.onBackPressed();
    }
}
