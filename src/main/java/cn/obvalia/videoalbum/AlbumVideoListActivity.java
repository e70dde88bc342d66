/*
 * Shows the videos of one album in a query-driven list, using the album id and title from intent
 * extras. initData builds the VideoInfoList for that id. initViews binds the list and the adapter
 * to the list view and starts the first refresh. registerListeners subscribes to query results, so
 * the navigation bar title is replaced with the title the list reports. Tapping an item either
 * opens the unlock dialog or routes to the player, and a successful share through onShare unlocks
 * the video on the server before its local flag is cleared.
 */
package cn.obvalia.videoalbum;

import android.app.Activity;
import android.net.Uri;

import com.obvalia.network.data.list.IQueryList;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.videoalbum.dialog.UnlockVideoDlg;
import cn.obvalia.videoalbum.model.album.AlbumInfo;
import cn.obvalia.videoalbum.model.video.VideoInfo;
import cn.obvalia.videoalbum.model.video.VideoInfoList;
import cn.obvalia.videoalbum.operation.VideoOperation;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.social.WeiXinHelper;
import com.obvalia.baselogic.share.SocialType;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.utils.toast.ToastUtil;

import java.util.Locale;
import java.util.Objects;

@Route(path = "/videoalbum/list")
public class AlbumVideoListActivity extends RendaVelBaseActivity implements IQueryList.OnQueryFinishListener,
        AlbumVideoListAdapter.ItemClickListener, UnlockVideoDlg.ActionListener {

    /**
     * Fallback album id when the intent carries no extra_album_id, so the list is then built for
     * id 0.
     */
    public static final int DEFAULT_VALUE = 0;

    QueryListView videoListView;

    private VideoInfoList videoInfoList;

    private AlbumVideoListAdapter adapter;

    private String albumTitle;

    /**
     * Puts the album id in the route path and its title in the query; for example, id 12 titled "A
     * B" gives /video/list/12?title=A%20B.
     */
    public static void launch(Activity context, AlbumInfo albumInfo) {
        // The title is URI-encoded before it is inserted into the query string.
        RouterConstants.INSTANCE.openRoute(context, String.format(Locale.getDefault(), "/video/list/%d?title=%s",
                albumInfo.getAlbumId(), Uri.encode(albumInfo.getTitle())), new Param());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_album_video_list;
    }

    @Override
    protected boolean initData() {
        // The id decides which album VideoInfoList queries, while the title is shown only until a
        // query succeeds and supplies the album's own title.
        long albumId = getIntent().getLongExtra("extra_album_id", DEFAULT_VALUE);
        albumTitle = getIntent().getStringExtra("extra_album_title");
        videoInfoList = new VideoInfoList(albumId);
        return true;
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected void initViews() {
        videoListView = findViewById(R.id.list_videos);
        // The adapter and the list view share this one VideoInfoList, so a video unlocked later
        // shows up after notifyDataSetChanged without a new query.
        adapter = new AlbumVideoListAdapter(this, videoInfoList, this);
        videoListView.setQuery(videoInfoList, adapter);
        videoInfoList.refresh();
        NavigationBar navBar = getMNavBar();
        // Fails fast with NullPointerException if the base activity provides no navigation bar.
        Objects.requireNonNull(navBar);
        navBar.setLeftText(albumTitle);
    }

    @Override
    protected void registerListeners() {
        videoInfoList.registerOnQueryFinishListener(this);
    }

    @Override
    public void onItemClick(VideoInfo videoInfo) {
        // Locked videos can be unlocked by sharing to WeChat when it is available
        if (videoInfo.isLocked() && WeiXinHelper.isWeChatInstalled(this)) {
            new UnlockVideoDlg(this, videoInfo, this).show();
        } else {
            // Reached for unlocked videos, and also for locked ones when WeChat is not installed;
            // the player gets the video URL, landscape mode and the from-album flag.
            ARouter.getInstance().build("/media/video/play").withString("video_path", videoInfo.getUrl())
                    .withBoolean("landscape", true).withBoolean("isFromAlbum", true)
                    .navigation();
        }
    }

    @Override
    public void onShare(final VideoInfo videoInfo) {
        // Unlocking takes two steps: the share must report success, then the server unlock runs,
        // and only its completion callback changes local state.
        VideoOperation.share(this, videoInfo, new VideoOperation.ShareResultListener() {
            @Override
            public void onShareResult(boolean isSuccess, SocialType shareType) {
                if (isSuccess) {
                    VideoOperation.unlock(AlbumVideoListActivity.this,
                            videoInfo.getTvid(), () -> markUnlocked(videoInfo));
                }
            }

            private void markUnlocked(VideoInfo videoInfo) {
                // Changes the VideoInfo held in the shared list, so refreshing the adapter redraws
                // that row's icon from lock to play.
                videoInfo.setLocked(false);
                adapter.notifyDataSetChanged();
                ToastUtil.show(R.string.video_unlock_succ);
            }
        });
    }

    /**
     * Cancelling the dialog leaves the video locked, so there is nothing to undo.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onQueryFinish(
            boolean succeeded,
            boolean hasMore,
            String msg
    ) {
        // A failed query keeps the title from the intent; hasMore and msg are not used here.
        if (succeeded) {
            NavigationBar navBar = getMNavBar();
            Objects.requireNonNull(navBar);
            navBar.setLeftText(videoInfoList.getAlbumTitle());
        }
    }
}
