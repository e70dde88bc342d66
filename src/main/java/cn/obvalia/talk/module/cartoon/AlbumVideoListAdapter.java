/*
 * Renders AlbumVideo rows for a list. A row is inflated only when no convertView is given. At that
 * point its cover is sized once to the screen width minus a margin, at a 335:185 ratio, and a
 * ViewHolder is stored as the tag for reuse. Every call then rebinds the lock or play icon, the
 * first row's top margin, the title, cover and duration, and the tap handler that forwards to
 * ItemClickListener.
 */
package cn.obvalia.talk.module.cartoon;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cydevex.ResourceUtils;
import cn.cydevex.data.list.DataChangeNotifier;
import cn.cydevex.ui.BaseListAdapter;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.cartoon.model.video.AlbumVideo;
import cn.obvalia.talk.utils.widgets.CornerImageView;
import com.obvalia.utils.DisplayUtils;

public class AlbumVideoListAdapter extends BaseListAdapter<AlbumVideo> {

    private ItemClickListener itemClickListener;

    AlbumVideoListAdapter(Context context, DataChangeNotifier<? extends AlbumVideo> notifier,
                          ItemClickListener itemClickListener) {
        super(context, notifier);
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(AppResources.Layout.view_item_album_video_list,
                    parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

            // Worked size: on a 1080 px screen with space_30 at 90 px, width is 990 and height is
            // 990 * 185 / 335 = 546 after integer division.
            int radius = (int) ResourceUtils.getDimension(mContext, AppResources.Dimen.space_9);
            int viewWidth = DisplayUtils.getScreenWidth(mContext) - (int)
                    ResourceUtils.getDimension(mContext, AppResources.Dimen.space_30);
            int viewHeight = viewWidth * 185 / 335;
            viewHolder.imgCover.setRadius(radius, radius, 0, 0);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                    viewHolder.imgCover.getLayoutParams();
            // The cast requires the cover to sit in a FrameLayout. If it has no params yet, new
            // ones are created with the computed size.
            if (params == null) {
                params = new FrameLayout.LayoutParams(viewWidth, viewHeight);
            } else {
                params.height = viewHeight;
                params.width = viewWidth;
            }
            viewHolder.imgCover.setLayoutParams(params);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final AlbumVideo item = (AlbumVideo) getItem(position);
        if (item.isLocked()) {
            viewHolder.imgIcon.setImageBitmap(AppInstances.getImageLoader().getBitmap(mContext,
                    AppResources.ImageRes.album_video_lock_icon));
        } else {
            viewHolder.imgIcon.setImageBitmap(AppInstances.getImageLoader().getBitmap(mContext,
                    AppResources.ImageRes.album_video_play_icon));
        }

        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) viewHolder.rlItemContainer.getLayoutParams();
        // The margin is set in both branches because rows are recycled. A row that was first and
        // is reused lower down would otherwise keep the extra top margin.
        if (frameParams != null) {
            if (position == 0) {
                frameParams.topMargin = (int) ResourceUtils.getDimension(mContext, AppResources.Dimen.space_9);
            } else {
                frameParams.topMargin = 0;
            }
        }

        viewHolder.textTitle.setText(item.getTitle());
        AppInstances.getImageLoader().displayImage(item.getCover(), viewHolder.imgCover);
        // formatElapsedTime takes seconds, so 125 becomes 02:05.
        viewHolder.textDuration.setText(DateUtils.formatElapsedTime(item.getDuration()));

        // The listener is set on every bind, so it captures this position's item rather than the
        // item a recycled row last showed.
        convertView.setOnClickListener((v) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
        });

        return convertView;
    }

    /**
     * The fields are package-private so AlbumVideoListAdapter$ViewHolder_ViewBinding can assign
     * and clear them.
     */
    public static class ViewHolder {
        @BindView
        CornerImageView imgCover;
        @BindView
        ImageView imgIcon;
        @BindView
        TextView textTitle;
        @BindView
        TextView textDuration;
        @BindView
        RelativeLayout rlItemContainer;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    public interface ItemClickListener {
        void onItemClick(AlbumVideo item);
    }
}
