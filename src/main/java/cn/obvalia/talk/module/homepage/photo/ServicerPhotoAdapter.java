/*
 * Renders PhotoList items as square grid cells and tracks a set of selected photo ids. Each cell
 * shows a thumbnail and a selection flag that is visible only in select mode. Outside select mode,
 * position 1 also gets an edit-avatar overlay when that photo belongs to the logged-in user.
 * Selection lives in selectedIds, keyed by photo pid, and changes through flag clicks,
 * toggleSelection and setSelectMode. After each cell is bound, the optional OnItemViewCreated
 * listener receives it.
 */
package cn.obvalia.talk.module.homepage.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.PictureView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.image.Photo;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

public class ServicerPhotoAdapter extends BaseListAdapter<Photo> {

    private boolean selectMode = false;
    /**
     * Side length in pixels of every cell. It stays 0 until updateItemSize is called, so that call
     * must come before the first cells are created.
     */
    private int itemSize = 0;
    /**
     * Photo pids of the selected cells. Both the add and remove paths check contains first, so the
     * list holds no duplicates.
     */
    private ArrayList<Long> selectedIds = new ArrayList<>();
    private LayoutInflater inflater;
    private OnItemViewCreated itemViewCreatedListener;
    public ServicerPhotoAdapter(Context context, BaseList<? extends Photo> photoList) {
        super(context, photoList);
        selectMode = false;
        selectedIds.clear();
        inflater = LayoutInflater.from(this.context);
    }



    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_servicer_photo, null);
            holder.picture = (PictureView) convertView.findViewById(R.id.pvPicture);
            holder.flag = (ImageView) convertView.findViewById(R.id.imvFlag);
            holder.editAvatar = convertView.findViewById(R.id.vgEditAvatar);
            convertView.setTag(holder);

            // Cells are sized only when first inflated. A recycled view keeps the size it was
            // given, so later updateItemSize calls do not resize existing cells.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();

            if (layoutParams == null) {
                layoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
            } else {
                layoutParams.width = layoutParams.height = itemSize;
            }

            convertView.setLayoutParams(layoutParams);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Photo photo = getItem(position);
        // Clearing first stops a recycled cell from showing the previous photo when the add
        // placeholder is drawn.
        holder.picture.setData(null);

        // A uid of 0 at position 0 marks the add placeholder.
        if (position == 0 && photo.getUid() == 0) {
            holder.picture.setBackgroundResource(R.drawable.bn_add_photo);
        } else {
            holder.picture.setData(photo.getTinyPicture(context));
        }

        holder.editAvatar.setVisibility(View.GONE);

        if (selectMode) {
            holder.flag.setVisibility(View.VISIBLE);
        } else {

            holder.flag.setVisibility(View.GONE);

            if (position == 1 && photo.getUid() == AppInstances.getAccount().getUserId()) {
                holder.editAvatar.setVisibility(View.VISIBLE);
            }
        }

        // The flag's selected state is restored from selectedIds because the cell may have been
        // recycled from another position.
        if (selectedIds.contains(photo.getPid())) {
            holder.flag.setSelected(true);
        } else {
            holder.flag.setSelected(false);
        }

        final ViewHolder finalHolder = holder;
        holder.flag.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            @SensorsDataInstrumented
            public void onClick(View v) {
                AutoClickHelper.onViewClick(v);

                // Toggles the flag, then brings selectedIds in line with it. The pid is boxed to
                // Long, so remove deletes that value rather than an index.
                finalHolder.flag.setSelected(!finalHolder.flag.isSelected());

                if (finalHolder.flag.isSelected() && !selectedIds.contains(photo.getPid())) {
                    selectedIds.add(photo.getPid());
                } else if (!finalHolder.flag.isSelected() && selectedIds.contains(photo.getPid())) {
                    selectedIds.remove(photo.getPid());
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // This is called on every bind, including recycled views, so listeners must tolerate
        // repeated calls for the same position.
        if (itemViewCreatedListener != null) {
            itemViewCreatedListener.onItemViewCreated(position, convertView);
        }

        return convertView;
    }

    private class ViewHolder {
        private PictureView picture;
        private ImageView flag;
        private View editAvatar;
    }

    /**
     * Entering or leaving select mode drops any selection and redraws, so the flags show or hide.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        this.selectedIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so callers see later selection changes and their edits
     * change the selection.
     */
    public ArrayList<Long> getSelectedIds() {
        return selectedIds;
    }

    public void updateItemSize(int columnCount, int space) {
        // Splits the screen width among the columns after removing the gaps between them. For
        // example, a 1080px screen with 3 columns and a 9px gap gives (1080 - 2 * 9) / 3 = 354px.
        itemSize = (AndroidPlatformUtil.getScreenWidth(context) - (columnCount - 1) * space) / columnCount;
    }

    public void setOnItemViewCreatedListener(OnItemViewCreated onItemViewCreatedListener) {
        itemViewCreatedListener = onItemViewCreatedListener;
    }

    /**
     * Same toggle as a flag click but chosen by position, followed by a full redraw.
     */
    public void toggleSelection(int position) {
        Photo photo = this.getItem(position);
        if (selectedIds.contains(photo.getPid())) {
            selectedIds.remove(photo.getPid());
        } else {
            selectedIds.add(photo.getPid());
        }

        notifyDataSetChanged();
    }

    public interface OnItemViewCreated {
        void onItemViewCreated(int position, View convertView);
    }
}
