/*
 * Adapts a photo query list for a grid that shows a single row: the cell count is capped at the
 * column count. Each cell is a square sized from the screen width, the column count and fixed
 * margins. Tapping a cell reports an analytics event under the given tag and passes its position
 * to the optional listener.
 */
package cn.obvalia.talk.module.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.PictureView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.image.Photo;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.utils.AndroidPlatformUtil;

public class ProfilePagePhotoAdapter extends BaseAdapter {

    private String analyticsTag;
    /**
     * Only a default, since the constructor always replaces it.
     */
    private int columnCount = 3;
    private QueryList<Photo> photoList;
    private OnPhotoClick photoClickListener;

    public ProfilePagePhotoAdapter(QueryList<Photo> list, String analyticsTag, int columnCount) {
        photoList = list;
        this.analyticsTag = analyticsTag;
        this.columnCount = columnCount;
    }

    public void setOnPhotoClickListener(OnPhotoClick listener) {
        photoClickListener = listener;
    }

    @Override
    public int getCount() {
        if (photoList == null) {
            return 0;
        }

        // For example, 7 loaded photos with 4 columns give 4 cells, and 2 photos give 2.
        return photoList.getCount() > columnCount ? columnCount : photoList.getCount();
    }

    @Override
    public Object getItem(int position) {
        return photoList.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Context context = parent.getContext();
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_profile_page_photo, null);
            viewHolder.pictureView = (PictureView) convertView.findViewById(R.id.pvPicture);
            convertView.setTag(viewHolder);
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
            // For example, a 1080 px screen at density 3 gives padding 45 and width 990. With 4
            // columns and 15 px gaps, each cell is (990 − 45) / 4 = 236 px square.
            int padding = AndroidPlatformUtil.dpToPx(15, context);
            int width = AndroidPlatformUtil.getScreenWidth(context) - padding * 2;
            int side = AndroidPlatformUtil.dpToPx(5, context);
            width = (width - side * (columnCount - 1)) / columnCount;
            // A view inflated with no parent has no layout params, so new square params are
            // created.
            if (null == params) {
                params = new AbsListView.LayoutParams(width, width);
            } else {
                params.height = width;
                params.width = width;
            }
            convertView.setLayoutParams(params);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Photo photo = (Photo) getItem(position);
        viewHolder.pictureView.setData(photo.getTinyPicture(context));
        // The listener is set again on every bind, so a recycled cell reports its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                AutoClickHelper.onViewClick(v);
                UMAnalyticsHelper.reportEvent(context, analyticsTag, "点击相册-外部图片");
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(position);
                }
                SensorsDataAutoTrackHelper.F(v);
            }
        });

        return convertView;
    }

    public interface OnPhotoClick {
        void onPhotoClick(int index);
    }

    private class ViewHolder {
        private PictureView pictureView;
    }
}
