/*
 * Feeds a grid with square cells, one per photo, optionally preceded by a header cell whose image
 * address is the configured whiteboard URL. The constructor copies the given list and inserts the
 * header at index 0. updateItemSize must run before cells are first created, because getView sizes
 * a view only when it inflates it. Taps on a cell's image or text both report the photo and its
 * index in the caller's list, shifted down by one when the header is present, so the header
 * reports -1.
 */
package cn.obvalia.picture.remote;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvalia.picture.R;

import com.obvalia.account.image.InnerPhoto;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

public class SelectRemotePictureAdapter extends BaseAdapter {
    public interface OnItemClickListener {
        void onItemClick(InnerPhoto photo, int position);
    }

    private final Context context;
    private final boolean hasHeader;
    /**
     * Holds the header, when present, at index 0, followed by the caller's photos in their order.
     */
    private final ArrayList photos;
    /**
     * Side length in pixels of every cell; it stays 0 until updateItemSize is called, which would
     * make new cells zero-sized.
     */
    private int itemSize = 0;
    private OnItemClickListener itemClickListener;

    public SelectRemotePictureAdapter(Context context, ArrayList pictures, boolean hasHeader) {
        this.context = context;
        // Copying keeps the header insertion out of the caller's list; a null list throws here.
        this.photos = new ArrayList(pictures);
        this.hasHeader = hasHeader;

        if (hasHeader) {
            // The whiteboard URL is passed as both of the first two constructor arguments.
            this.photos.add(0, new InnerPhoto(OnlineConfig.getInstance().getWhiteBoardUrl(),
                    OnlineConfig.getInstance().getWhiteBoardUrl(), false));
        }
    }

    private void onPhotoClick(InnerPhoto photo, int position, View view) {
        if (itemClickListener != null) {
            // Subtracting one maps photo cells back to the caller's indices; the header at
            // position 0 reports -1.
            itemClickListener.onItemClick(
                    photo,  hasHeader ? position - 1 : position
            );
        }
    }

    private void onHeaderClick(InnerPhoto photo, int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(
                    photo,  hasHeader ? position - 1 : position
            );
        }
    }

    public void updateItemSize(int columnSize, int space) {
        // The long side is used in landscape and the short side otherwise, so cells span the
        // screen width.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Example: a long side of 1920 px, 6 columns and 9 px spacing give (1920 - 5 * 9) / 6
            // = 312 px, with integer division dropping the remainder.
            itemSize = (AndroidPlatformUtil.getScreenLongSide(context) - (columnSize - 1) * space) / columnSize;
        } else {
            itemSize = (AndroidPlatformUtil.getScreenShortSide(context) - (columnSize - 1) * space) / columnSize;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getCount() {
        if (photos == null) {
            return 0;
        }

        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // 获得组件，实现数据绑定
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.h, null);

            viewHolder.setImageView((ImageView) convertView.findViewById(R.id.j));
            viewHolder.setTextView((TextView) convertView.findViewById(R.id.s));

            convertView.setTag(viewHolder);

            // Set the width and height
            AbsListView.LayoutParams param = (AbsListView.LayoutParams) convertView.getLayoutParams();
            // A view inflated with a null parent normally has no layout params, so new square
            // params are created.
            if (param == null) {
                param = new AbsListView.LayoutParams(itemSize, itemSize);
            } else {
                param.width = itemSize;
                param.height = itemSize;
            }

            convertView.setLayoutParams(param);
        } else {
            // A recycled view keeps the size it got when created, so a later updateItemSize does
            // not reach it.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final InnerPhoto photo = (InnerPhoto) getItem(position);

        // 显示内容
        if (hasHeader && position == 0) {
            // The header cell shows only its text; photo cells hide the text and load the photo's
            // tiny image.
            viewHolder.getImageView().setVisibility(View.GONE);
            viewHolder.getTextView().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getTextView().setVisibility(View.GONE);
            viewHolder.getImageView().setVisibility(View.VISIBLE);

            ImageLoadUtil.instance.getImageLoader().displayImage(photo.getTiny(), viewHolder.getImageView());
        }

        // Listeners are set again on every bind so a recycled view reports its current photo and
        // position, not those it was first built for.
        viewHolder.getImageView().setOnClickListener((View v) -> {
            onPhotoClick(photo, position, v);
        });

        viewHolder.getTextView().setOnClickListener((View v) -> {
            onHeaderClick(photo, position, v);
        });


        return convertView;
    }

    /**
     * Caches the two child views in the cell's tag so recycled cells skip the findViewById
     * lookups.
     */
    private static class ViewHolder {
        private ImageView imageView;
        private TextView textView;

        private ImageView getImageView() {
            return imageView;
        }

        private void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        private TextView getTextView() {
            return textView;
        }

        private void setTextView(TextView textView) {
            this.textView = textView;
        }
    }
}
