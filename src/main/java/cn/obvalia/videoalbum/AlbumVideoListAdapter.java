/*
 * Renders each VideoInfo of a BaseList as a row with a screen-width cover, a title, a duration and
 * a lock or play icon. Views are recycled through a ViewHolder kept in the view's tag. Sizing and
 * corner rounding run only when a row view is first inflated, while the item's content is rebound
 * on every call. Row taps go to the ItemClickListener given by the owning screen and are then
 * reported to the tracking helper.
 */
package cn.obvalia.videoalbum;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import com.obvalia.network.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;
import com.obvalia.image.glide.ImageLoaderImpl;
import cn.obvalia.videoalbum.model.video.VideoInfo;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.talk.baseui.widgets.CornerImageView;
import com.obvalia.utils.AndroidPlatformUtil;

public class AlbumVideoListAdapter extends BaseListAdapter<VideoInfo> {

    /**
     * May be null, in which case clicks are only tracked.
     */
    private ItemClickListener itemClickListener;

    AlbumVideoListAdapter(Context context, BaseList<? extends VideoInfo> list,
                          ItemClickListener itemClickListener) {
        super(context, list);
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.video_album_view_item_album_video_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            // Done only once per inflated view, because recycled views keep these layout params.
            int RADIUS = (int) ResourcesUtils.getDimension(context, R.dimen.space_9);
            // The cover width is the screen width minus space_30; for example, a 1080 px screen
            // with a 60 px margin gives a width of 1020 and a height of 1020*185/335 = 563 after
            // integer division.
            int WIDTH = AndroidPlatformUtil.getScreenWidth(context)
                    - (int) ResourcesUtils.getDimension(context, R.dimen.space_30);
            // Cover keeps a 335:185 aspect ratio
            int HEIGHT = WIDTH * 185 / 335;
            viewHolder.coverImage.setCornerRadii(RADIUS, RADIUS, 0, 0);
            FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) viewHolder.coverImage.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(HEIGHT, HEIGHT);
            } else {
                layoutParams.height = HEIGHT;
                layoutParams.width = WIDTH;
            }
            viewHolder.coverImage.setLayoutParams(layoutParams);
        } else {
            // A recycled view already carries its holder and its sizing.
            viewHolder = (ViewHolder)convertView.getTag();
        }
        VideoInfo videoInfo = (VideoInfo) getItem(position);
        // The icon is set in both branches because a recycled view still shows the previous item's
        // icon.
        if (videoInfo.isLocked()) {
            viewHolder.iconImage.setImageResource(R.drawable.album_video_lock_icon);
        } else {
            viewHolder.iconImage.setImageResource(R.drawable.album_video_play_icon);
        }
        FrameLayout.LayoutParams itemParams = (FrameLayout.LayoutParams) viewHolder.itemContainer.getLayoutParams();
        if (itemParams != null) {
            // Only the first row gets the space_9 top margin, and every other row is reset to 0
            // because a recycled view may have been the first row before.
            if (position == 0) {
                itemParams.topMargin = (int)ResourcesUtils.getDimension(context, R.dimen.space_9);
            } else {
                itemParams.topMargin = 0;
            }
        }
        viewHolder.titleText.setText(videoInfo.getTitle());
        ImageLoaderImpl.Companion.getInstance().displayImage(videoInfo.getCover(), viewHolder.coverImage);
        // The duration is read as seconds: 75 gives 01:15 and 3725 gives 1:02:05.
        viewHolder.durationText.setText(DateUtils.formatElapsedTime(videoInfo.getDuration()));
        // The listener is replaced on every bind, so a recycled view reports the item now at this
        // position.
        convertView.setOnClickListener(view -> onItemViewClick(videoInfo, view));
        return convertView;
    }

    @SensorsDataInstrumented
    private void onItemViewClick(VideoInfo videoInfo, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(videoInfo);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface ItemClickListener {
        void onItemClick(VideoInfo videoInfo);
    }

    /**
     * Fields are filled once from the inflated row layout, and any id the layout lacks leaves its
     * field null.
     */
    public static class ViewHolder {
        ImageView iconImage;
        CornerImageView coverImage;
        TextView durationText;
        TextView titleText;
        RelativeLayout itemContainer;

        public ViewHolder(View view) {
            coverImage = view.findViewById(R.id.img_cover);
            iconImage = view.findViewById(R.id.img_icon);
            titleText = view.findViewById(R.id.text_title);
            durationText = view.findViewById(R.id.text_duration);
            itemContainer = view.findViewById(R.id.rl_item_container);
        }
    }
}
