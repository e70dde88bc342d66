/*
 * Supplies GridView cells for a photo QueryList, showing at most max_item_count photos as square
 * thumbnails with rounded corners. The cell size is computed once, when a view is inflated, from
 * the screen's short side. Each bind loads the thumbnail again and resets the click listener for
 * its position. A tap logs an event under sourceTag and passes the position to the listener given
 * to setOnPhotoClickListener.
 */
package cn.obvalia.moments.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import cn.obvalia.moments.R;

import com.obvalia.account.image.Photo;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.talk.baseui.widgets.CornerImageView;
import com.obvalia.utils.AndroidPlatformUtil;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 相册 GridView 的适配器
 */
public class MomentsProfilePagePhotoAdapter extends BaseAdapter {

    /**
     * Read on every getCount and getItem call, so the grid shows the list's items as they are at
     * that moment.
     */
    private final QueryList queryList;
    private final String sourceTag;
    /**
     * Used both as the cap on the cell count and as the number of cells per row in the size math;
     * it must be at least 1, since the cell size is divided by it.
     */
    private int max_item_count;
    // 点击回调接口
    public interface OnPhotoClick {
        void onPhotoClick(int position); // position 即当前点击的图片索引
    }

    /**
     * May be null; a tap is then only logged.
     */
    private OnPhotoClick mClick;

    public void setOnPhotoClickListener(OnPhotoClick listener) {
        this.mClick = listener;
    }

    public MomentsProfilePagePhotoAdapter(QueryList queryList, String sourceTag, int max_item_count) {
        this.queryList = queryList;
        this.sourceTag = sourceTag;
        this.max_item_count = max_item_count;
    }

    @Override
    public int getCount() {
        if (queryList == null) {
            return 0;
        }

        // With 10 items and a cap of 4 this returns 4; with 2 items it returns 2.
        return queryList.itemCount() > max_item_count ? max_item_count : queryList.itemCount();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; the grid only asks for positions below getCount.
        return queryList.itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        private CornerImageView imageView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 1. ViewHolder 只持有一个 ImageView
        ViewHolder viewHolder;

        // 2. 获取 Context、创建或复用 convertView
        Context context = parent.getContext();
        // New cells get a holder and their size here; recycled cells keep both from when they were
        // created.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.s, null);
            viewHolder.imageView = convertView.findViewById(R.id.X);
            convertView.setTag(viewHolder);

            // 3. 设置 GridView 单元格大小：正方形
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
            // Example: a 1080 px short side at 3 px per dp leaves 1080 − 2×60 = 960 px; spacing is
            // 15 px, so with 4 columns each cell is (960 − 3×15) / 4 = 228 px after integer
            // division.
            int screenShortSide = AndroidPlatformUtil.getScreenShortSide(context)
                    - AndroidPlatformUtil.dpToPx(20, context) * 2;
            int cellSpacing = AndroidPlatformUtil.dpToPx(5, context);
            // 每行最多显示 max_item_count 张图，去掉两侧 padding 以及 (max_item_count-1) * cellSpacing
            int cellSide = (screenShortSide - cellSpacing * (max_item_count - 1)) / max_item_count;
            // A view inflated with no parent has no LayoutParams, so new square params are created
            // here; existing params are cast to the AbsListView type.
            if (layoutParams == null) {
                layoutParams = new AbsListView.LayoutParams(cellSide, cellSide);
            } else {
                layoutParams.height = cellSide;
                layoutParams.width = cellSide;
            }
            convertView.setLayoutParams(layoutParams);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 4. 获取当前位置对应的 photo 对象
        Photo photo = (Photo) getItem(position);

        // 5. 加载缩略图（这里使用 photo.getTiny() 做缩略图展示）
        ImageLoadUtil.getImageLoader().displayImage(
                photo.getTiny(), viewHolder.imageView);

        // 6. 设置四角圆角
        int iv1 = AutoSizeUtils.dp2px(context, 8);
        // All four corners get an 8dp radius on every bind.
        viewHolder.imageView.setCornerRadii(iv1, iv1, iv1, iv1);

        // 7. 单击时回调点击的索引
        convertView.setOnClickListener(view -> {
            // The listener is set again on every bind, so a recycled cell reports its current
            // position rather than the one it was created for.
            onPhotoItemClick(context, position, view);
        });

        return convertView;
    }

    /**
     * 当用户点击单张照片时触发：上报事件并回调点击的索引
     *
     * @param position 点击的照片索引
     */
    private void onPhotoItemClick(Context context, int position, View view) {
        UMAnalyticsHelper.onEvent(context,
                sourceTag, "点击相册-外部图片");
        // The position goes to the listener unchanged, so the fragment receives the same index the
        // grid used.
        if (mClick != null) {
            mClick.onPhotoClick(position);
        }
    }

}
