/*
 * Shows a member's photos as a single grid row of square thumbnails and reports taps to a
 * listener. The adapter reads photos from a QueryList but shows no more items than there are
 * columns. Each cell's side length is computed once, when the cell is inflated, from the screen
 * width, the column count and fixed padding and margins. A tap sends an analytics event under the
 * given source and then forwards the position to the OnPhotoClick listener, if one is set.
 */
package com.rendavel.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rendavel.profile.R;
import com.obvalia.account.image.Photo;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.utils.AndroidPlatformUtil;

public class ProfilePagePhotoAdapter extends BaseAdapter {


    /**
     * Optional; taps are still recorded in analytics when it is null.
     */
    private OnPhotoClick clickListener;
    private final String analyticsSource;
    private final QueryList queryList;
    /**
     * Sets both how many items are shown and how the screen width is divided into cells.
     */
    private int columnCount;

    /**
     * Records the analytics event before calling the listener, so the event fires even when no
     * listener is set.
     */
    private void onPhotoItemClick(Context context, int position, View container) {
        UMAnalyticsHelper.onEvent(context, analyticsSource, "点击相册-外部图片");
        if (clickListener != null) {
            clickListener.onPhotoClick(position);
        }
    }

    public interface OnPhotoClick {
        void onPhotoClick(int position);
    }

    public void setOnPhotoClick(OnPhotoClick clickListener) {
        this.clickListener = clickListener;
    }

    public ProfilePagePhotoAdapter(QueryList queryList, String analyticsSource, int columnCount) {
        this.queryList = queryList;
        this.analyticsSource = analyticsSource;
        this.columnCount = columnCount;
    }

    @Override
    public int getCount() {
        if (queryList == null) {
            return 0;
        }

        // Caps the count at one row; for example, 10 photos with 4 columns gives 4 items.
        if (queryList.itemCount() > columnCount) {
            return columnCount;
        } else {
            return queryList.itemCount();
        }
    }

    @Override
    public Object getItem(int position) {
        return queryList.itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        final Context context = parent.getContext();
        if (view == null) {
            holder = new ViewHolder();
            // Cell size is set only here on first inflation, so recycled cells keep the size they
            // were given then.
            view = LayoutInflater.from(context).inflate(R.layout.D, null);
            ViewHolder.setImageView(holder, (ImageView)view.findViewById(R.id.k0));
            view.setTag(holder);
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
            int screenWidth = AndroidPlatformUtil.getScreenWidth(context);
            int padding = AndroidPlatformUtil.dpToPx(15.0F, context)*2;
            int margin = AndroidPlatformUtil.dpToPx(5.0F, context);
            // Removes 15dp of padding on each side and a 5dp gap between each pair of columns,
            // then divides the rest. At 1080px width and density 3, with 3 columns: (1080 - 90 -
            // 2*15) / 3 = 320px per side.
            int w = (screenWidth - padding - margin*(columnCount-1)) / columnCount;

            if (null == params) {
                params = new AbsListView.LayoutParams(w, w);
            } else {
                params.height = w;
                params.width = w;
            }

            view.setLayoutParams(params);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Assumes every item in the QueryList is a Photo and loads its tiny variant.
        Photo photo = (Photo) getItem(position);
        ImageLoadUtil.INSTANCE.getImageLoader().displayImage(photo.getTiny(), ViewHolder.getImageView(holder));

        // Set again on every bind so that a recycled cell reports its current position, not the
        // one it was created for.
        view.setOnClickListener(v -> onPhotoItemClick(context, position, v));
        return view;
    }

    private static class ViewHolder {
        private ImageView imageView;

        static ImageView getImageView(ViewHolder holder) {
            return holder.imageView;
        }

        static void setImageView(ViewHolder holder, ImageView imageView) {
            holder.imageView = imageView;
        }
    }
}
