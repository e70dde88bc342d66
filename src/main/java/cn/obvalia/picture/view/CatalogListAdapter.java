/*
 * Feeds a list of Bucket objects to a list view as PictureCatalogItem rows, marking the row whose
 * bucket id matches the stored selected id. Every row shares one thumbnail loader and the same
 * video-mode flag. Both setters replace their value and call notifyDataSetChanged, so the visible
 * rows are rebound straight away.
 */
package cn.obvalia.picture.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.obvalia.picture.model.Bucket;
import cn.obvalia.picture.utils.AsyncThumbnailLoader;

import java.util.ArrayList;

public class CatalogListAdapter extends BaseAdapter {

    private AsyncThumbnailLoader thumbnailLoader;

    /**
     * Raw list whose elements getView casts to Bucket, so it must contain only Bucket objects; it
     * may be null, which getCount treats as empty.
     */
    private ArrayList buckets;
    private Context context;
    private boolean videoMode;

    /**
     * Compared with each bucket's id during binding to choose the highlighted background.
     */
    private int selectedBucketId;

    public CatalogListAdapter(Context context, ArrayList buckets, AsyncThumbnailLoader thumbnailLoader, int configSelectedBucketId, boolean videoMode) {
        this.context = context;
        this.buckets = buckets;
        this.thumbnailLoader = thumbnailLoader;
        this.selectedBucketId = configSelectedBucketId;
        this.videoMode = videoMode;
    }

    public void setBuckets(ArrayList buckets) {
        this.buckets = buckets;
        this.notifyDataSetChanged();
    }

    public void setSelectedBucketId(int selectedBucketId) {
        this.selectedBucketId = selectedBucketId;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (this.buckets == null) {
            return 0;
        }
        return this.buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return this.buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PictureCatalogItem pictureFolderItem;
        // Only views built by this adapter come back as convertView, which is why the cast to
        // PictureCatalogItem holds; reusing a row means bind must reset all of its state.
        if (convertView != null) {
            pictureFolderItem = (PictureCatalogItem) convertView;
        } else {
            pictureFolderItem = new PictureCatalogItem(this.context, this.thumbnailLoader);
        }
        pictureFolderItem.bind((Bucket)this.getItem(position), this.selectedBucketId, videoMode);
        return pictureFolderItem;
    }
}
