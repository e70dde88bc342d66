package cn.obvalia.picture;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.picture.widget.SortableGridView;

import com.obvalia.account.image.InnerPhoto;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.utils.AndroidPlatformUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The photos of the sort screen, one square thumbnail a cell (written: in no file of the tree;
 * PhotosSortActivity creates it). Moves reorder the list that was handed in, so the screen that
 * opened the sort screen sees the new order.
 */
public class PhotosSortAdapter extends RecyclerView.Adapter<PhotosSortAdapter.PhotoHolder>
        implements SortableGridView.SortableAdapter {

    private final Context context;
    private final ArrayList photos;

    public PhotosSortAdapter(Context context, ArrayList photos) {
        this.context = context;
        this.photos = photos;
    }

    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public boolean moveItem(int fromPosition, int toPosition) {
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= photos.size() || toPosition >= photos.size()) {
            return false;
        }
        // A drag past several cells arrives as one move; shifting one step at a time keeps the
        // cells between in their order.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(photos, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(photos, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = AndroidPlatformUtil.dpToPx(80.0F, context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        return new PhotoHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        InnerPhoto photo = (InnerPhoto) photos.get(position);
        // Local photos are shown from their file, as the photo grid of the upload screen does.
        String path = photo.isLocal() ? Uri.fromFile(new File(photo.getTiny())).toString() : photo.getTiny();
        ImageLoadUtil.instance.getImageLoader().displayImage(path, (ImageView) holder.itemView);
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        PhotoHolder(@NonNull ImageView view) {
            super(view);
        }
    }
}
