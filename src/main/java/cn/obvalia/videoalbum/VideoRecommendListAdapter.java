/*
 * Fills each row of a recommendation list with an album title, an optional ad line and up to two
 * video covers, each with a play count and a lock or play badge. getItemView reuses the row's
 * binding when one exists and reads the album's videos from the shared list, which must be a
 * VideoRecommendList. Each click handler branches on the album's ad type. Zero keeps the user in
 * the app (album screen, player or unlock dialog), and any other value opens a route URL.
 * Unlocking runs the dialog, a share, then the unlock call, and finally marks the VideoInfo
 * unlocked and rebinds every row.
 */
package cn.obvalia.videoalbum;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.obvalia.network.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;
import com.obvalia.image.glide.ImageLoaderImpl;
import cn.obvalia.videoalbum.databinding.VideoRecommendItemBinding;
import cn.obvalia.videoalbum.dialog.UnlockVideoDlg;
import cn.obvalia.videoalbum.model.album.AlbumInfo;
import cn.obvalia.videoalbum.model.video.VideoInfo;
import cn.obvalia.videoalbum.operation.VideoOperation;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.social.WeiXinHelper;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.share.SocialType;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import java.util.ArrayList;
import java.util.Locale;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class VideoRecommendListAdapter extends BaseListAdapter<AlbumInfo> {

    /**
     * Pixel size given to both cover views, applied only when a row is first inflated.
     */
    private int itemHeight;
    private int itemWidth;

    /**
     * width and height are pixel sizes for each cover; the base adapter keeps context and
     * listData.
     */
    VideoRecommendListAdapter(Context context, BaseList<? extends AlbumInfo> listData, int width,
                              int height) {
        super(context, listData);

        itemHeight = height;
        itemWidth = width;
    }

    @Override
    protected View getItemView(int i, View view, ViewGroup viewGroup) {
        // A recycled row already carries its binding, so a new row is inflated and its covers
        // sized only when none is attached; recycled rows keep the size set at inflation.
        VideoRecommendItemBinding binding = DataBindingUtil.getBinding(view);
        if (null == binding) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                    R.layout.video_recommend_item, viewGroup, false);

            ViewGroup.LayoutParams params = binding.coverOne.getLayoutParams();
            if (params != null) {
                params.height = itemHeight;
                params.width = itemWidth;
            }

            params = binding.coverTwo.getLayoutParams();

            if (params != null) {
                params.height = itemHeight;
                params.width = itemWidth;
            }
        }

        // The row binding holds no variables, so this only clears its dirty flags before the views
        // are filled by hand below.
        binding.executePendingBindings();

        AlbumInfo item = (AlbumInfo) this.getItem(i);
        // Precondition: the adapter's list is a VideoRecommendList, and any other list type fails
        // this cast; the album's videos are looked up by its id.
        ArrayList<VideoInfo> videos = ((VideoRecommendList) this.list).getVideos(item.getAlbumId());

        // These locals are captured by the click lambdas below, so each listener acts on this
        // row's album even after the row is recycled and rebound.
        int clickType = item.getAdType();
        String subtitle = item.getAdText();
        String routeUrl = item.getAdUrl();

        binding.titleText.setText(item.getTitle());

        binding.moreText.setOnClickListener(v -> {
            onAlbumClick(clickType, item, routeUrl, v);
        });

        // The ad line shows only when its text is non-empty and the ad type is non-zero; an album
        // of type 0 hides it even when it has text.
        if (!TextUtils.isEmpty(subtitle) && clickType != 0) {
            binding.adText.setVisibility(View.VISIBLE);
            binding.adText.setText(subtitle);
        } else {
            binding.adText.setVisibility(View.GONE);
        }

        binding.adText.setOnClickListener(v -> {
            onRouteClick(routeUrl, v);
        });


        // 12dp converted to pixels for the current screen, used for all four corners of both
        // covers.
        int corner = AutoSizeUtils.dp2px(context, 12);
        binding.coverOne.setCornerRadii(corner, corner, corner, corner);
        binding.coverTwo.setCornerRadii(corner, corner, corner, corner);

        // Both counts start hidden on every bind, since a recycled row may still show counts from
        // a previous album with more videos.
        binding.watchNumOne.setVisibility(View.GONE);
        binding.watchNumTwo.setVisibility(View.GONE);

        // The first slot's listener is set only when a first video exists, so onFirstVideoClick
        // can call get(0) without a size check.
        if (videos.size() > 0) {
            binding.watchNumOne.setVisibility(View.VISIBLE);
            binding.watchNumOne.setText(formatPlayCount(videos.get(0).getPlayTimes()));
            ImageLoaderImpl.Companion.getInstance()
                    .displayImage(videos.get(0).getCover(), binding.coverOne,
                            R.drawable.video_recommend_loading);
            if (videos.get(0).isLocked()) {
                binding.lockOne.setImageBitmap(ImageLoaderImpl.Companion.getInstance()
                        .loadLocalCompatImage(context, R.drawable.video_recommend_lock));
            } else {
                binding.lockOne.setImageBitmap(ImageLoaderImpl.Companion.getInstance()
                        .loadLocalCompatImage(context, R.drawable.video_recommend_play));
            }

            binding.coverOne.setOnClickListener(v -> {
                onFirstVideoClick(clickType, item, videos, v);
            });
        } else {
            // Clearing the image and listener keeps a recycled row from showing or opening a
            // previous album's first video.
            binding.coverOne.setImageBitmap(null);
            binding.coverOne.setOnClickListener(null);
        }


        // Same as the first slot but with index 1; an album with one video leaves the second cover
        // blank and inert.
        if (videos.size() > 1) {
            binding.watchNumTwo.setVisibility(View.VISIBLE);
            binding.watchNumTwo.setText(formatPlayCount(videos.get(1).getPlayTimes()));
            ImageLoaderImpl.Companion.getInstance()
                    .displayImage(videos.get(1).getCover(), binding.coverTwo,
                            R.drawable.video_recommend_loading);
            if (videos.get(1).isLocked()) {
                binding.lockTwo.setImageBitmap(ImageLoaderImpl.Companion.getInstance()
                        .loadLocalCompatImage(context, R.drawable.video_recommend_lock));
            } else {
                binding.lockTwo.setImageBitmap(ImageLoaderImpl.Companion.getInstance()
                        .loadLocalCompatImage(context, R.drawable.video_recommend_play));
            }

            binding.coverTwo.setOnClickListener(v -> {
                onSecondVideoClick(clickType, item, videos, v);
            });
        } else {
            binding.coverTwo.setImageBitmap(null);
            binding.coverTwo.setOnClickListener(null);
        }

        return binding.getRoot();
    }

    /**
     * Counts below 10000 print as plain digits, and larger ones are divided by 10000 and shown
     * with one decimal and the 万 suffix. For example, 12345 gives 1.2345 and prints 1.2万, while
     * 9999 prints 9999; the decimal separator follows the default locale.
     */
    private String formatPlayCount(long count) {
        String result;
        if (count < 10000) {
            result = count + "";
        } else {
            double num = count / 10000.0;
            result = String.format(Locale.getDefault(), "%.1f万", num);
        }

        return result;
    }

    @SensorsDataInstrumented
    private void onAlbumClick (int clickType, AlbumInfo item, String routeUrl, View v) {
        if (clickType == 0) {
            AlbumVideoListActivity.launch((Activity) context, item);
        } else if (!TextUtils.isEmpty(routeUrl)) {
            if (context instanceof Activity) {
                RouterConstants.INSTANCE.openRoute((Activity) context, routeUrl, new Param());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onRouteClick(String routeUrl, View v) {
        if (context instanceof Activity) {
            RouterConstants.INSTANCE.openRoute((Activity) context, routeUrl, new Param());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onFirstVideoClick(int clickType, AlbumInfo item, ArrayList<VideoInfo> videos, View v) {
        if (clickType == 0) {
            unlockOrPlayVideo(item.getAlbumId(), videos, videos.get(0));
        } else {
            if (context instanceof Activity) {
                RouterConstants.INSTANCE.openRoute((Activity) context, videos.get(0).getUrl(),
                        new Param());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSecondVideoClick(int clickType, AlbumInfo item, ArrayList<VideoInfo> videos, View v) {
        if (clickType == 0) {
            unlockOrPlayVideo(item.getAlbumId(), videos, videos.get(1));
        } else {
            if (context instanceof Activity) {
                RouterConstants.INSTANCE.openRoute((Activity) context, videos.get(1).getUrl(),
                        new Param());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * The VideoInfo is changed in place, so the shared list sees it unlocked; rebinding every row
     * swaps the lock badge for the play badge before the success toast.
     */
    private void onVideoUnlocked(VideoInfo info) {
        info.setLocked(false);
        notifyDataSetChanged();
        RendavelToastUtils.INSTANCE.showShortRes(R.string.video_unlock_succ);
    }

    // A locked video offers share-to-unlock when WeiXin is usable; otherwise the video is played.
    private void unlockOrPlayVideo(long albumId, ArrayList<VideoInfo> videos, VideoInfo clickVideo) {
        // The dialog casts context to Activity, so this path requires an Activity context; the
        // cancel callback does nothing.
        if (clickVideo.isLocked() && WeiXinHelper.isWeChatInstalled(context)) {
            UnlockVideoDlg dlg = new UnlockVideoDlg((Activity) context, clickVideo,
                    new UnlockVideoDlg.ActionListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onShare(final VideoInfo videoInfo) {
                            VideoOperation.share((Activity) context, videoInfo,
                                    new VideoOperation.ShareResultListener() {
                                @Override
                                public void onShareResult(boolean succ, SocialType st) {
                                    if (succ) {
                                        shareToUnlock(videoInfo);
                                    }
                                }
                            });
                        }
                    });

            dlg.show();
        } else if (context instanceof Activity) {
            ARouter.getInstance()
                    .build("/media/video/play")
                    .withString("video_path", clickVideo.getUrl())
                    .withBoolean("landscape", true)
                    .withBoolean("isFromAlbum", true)
                    .navigation();
        }
    }

    /**
     * Unlocks by the video's tvid; when VideoOperation runs the callback, the video is marked
     * unlocked and the list redrawn.
     */
    private void shareToUnlock(VideoInfo info) {
        VideoOperation.unlock(context, info.getTvid(), () -> {
            onVideoUnlocked(info);
        });
    }
}
