/*
 * Binds a list of inner photos to square thumbnail cells for a grid, loading each photo's tiny
 * image through the shared image loader. Exactly four photos are laid out as five cells with an
 * empty third cell. getCount, getItem, getView and adjustPosition all apply that same offset, so
 * they must change together. A tap goes to the supplied OnItemClick, or, when none was given,
 * opens the full-size viewer on every photo's origin image, starting at the tapped photo.
 */
package cn.obvalia.picture.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.obvalia.picture.ShowBigPictureActivity;

import com.obvalia.account.image.InnerPhoto;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption;
import com.obvalia.talk.baseui.widgets.CornerImageView;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

public class InnerPhotoThumbnailDisplayAdapter extends BaseAdapter {
  public interface OnItemClick {
    void onClick();
  }

  private final Context context;
  /**
   * Raw list whose elements are cast to InnerPhoto when read; a null list yields no cells.
   */
  private final ArrayList photos;
  private final OnItemClick itemClickListener;
  /**
   * Edge length in dp of each cell when more than one cell is shown; a 0 from the caller becomes
   * 106.
   */
  private final int thumbnailSize;
  private final int placeholderResId;
  /**
   * Applied to all four corners of the photo view on every bind; stays 0 until setCornerRadius is
   * called.
   */
  private int cornerRadius;

  public InnerPhotoThumbnailDisplayAdapter(Context context, ArrayList photos) {
    this(context, photos, 106);
  }

  public InnerPhotoThumbnailDisplayAdapter(Context context, ArrayList photos,
                                           int thumbnailSize) {
    this(context, photos, thumbnailSize, 0, null);
  }

  public InnerPhotoThumbnailDisplayAdapter(Context context, ArrayList photos,
                                           int thumbnailSize,
                                           int placeholderResId,
                                           OnItemClick itemClickListener) {
    this.context = context;
    this.photos = photos;
    this.thumbnailSize = thumbnailSize == 0 ? 106 : thumbnailSize;
    this.placeholderResId = placeholderResId;
    this.itemClickListener = itemClickListener;
    this.cornerRadius = 0;
  }

  /**
   * Maps a grid cell to an index in photos by undoing the blank cell: with four photos, cells 3
   * and 4 map to indexes 2 and 3, and all other cells keep their number.
   */
  private int adjustPosition(int position) {
    if (photos != null && photos.size() == 4 && position >= 3) {
      return position - 1;
    }

    return position;
  }

  public void setCornerRadius(int value) {
    this.cornerRadius = value;
  }

  @Override
  public int getCount() {
    if (photos == null) {
      return 0;
    }

    // 4 张图片显示为 2 * 2
    if (photos.size() == 4) {
      // Four photos plus the blank cell at position 2.
      return 5;
    }

    return photos.size();
  }

  @Override
  public Object getItem(int position) {
    // Cell 2 of a four-photo grid is the blank one, so it has no item; later cells shift back by
    // one, e.g. cell 4 returns photos.get(3).
    if (photos.size() == 4 && position == 2) {
      return null;
    } else if (photos.size() == 4 && position > 2) {
      return photos.get(position - 1);
    }

    return photos.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(this.context).inflate(R.layout.S, null);
      holder.photoView = (CornerImageView) convertView.findViewById(R.id.J);
      holder.placeholderView = (ImageView) convertView.findViewById(R.id.S);
      convertView.setTag(holder);
      // Cell size is fixed only when a view is first inflated, so a recycled view keeps the size
      // it was given then; a lone photo gets a 108 dp square instead of thumbnailSize.
      if (getCount() == 1) {
        convertView.setLayoutParams(new AbsListView.LayoutParams(AndroidPlatformUtil.dpToPx(108, this.context),
                AndroidPlatformUtil.dpToPx(108, this.context)));
      } else {
        convertView.setLayoutParams(new AbsListView.LayoutParams(AndroidPlatformUtil.dpToPx(thumbnailSize,
                this.context), AndroidPlatformUtil.dpToPx(thumbnailSize, this.context)));
      }
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    final InnerPhoto photo = (InnerPhoto) getItem(position);
    if (photo != null) {
      holder.photoView.setVisibility(View.VISIBLE);
      holder.photoView.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
      ImageLoadUtil.instance.getImageLoader().displayImage(photo.getTiny(), holder.photoView);
    } else {
      // Only the blank cell reaches this branch. Photo cells set visibility back to VISIBLE, so a
      // recycled view shows its photo again.
      holder.photoView.setVisibility(View.GONE);
    }

    // The placeholder image is set on every bind, for the blank cell too.
    holder.placeholderView.setImageResource(placeholderResId);

    // Rebound on each call so the listener captures this call's position, not one from an earlier
    // use of a recycled view.
    holder.photoView.setOnClickListener((v) -> {
      onThumbnailClick(position, v);
    });

    return convertView;
  }

  private void onThumbnailClick(int position, View view) {
    if (itemClickListener == null) {
      if (photos == null) {
        return;
      }

      // Each Picture gets the photo's origin address and whether the image loader already has a
      // cache path for it.
      ArrayList<Picture> pictures = new ArrayList<Picture>();
      for (InnerPhoto photo : (ArrayList<InnerPhoto>) photos) {
        pictures.add(new Picture(photo.getOrigin(),
            !TextUtils.isEmpty(ImageLoadUtil.instance.getImageLoader().getCachePath(photo.getOrigin()))));
      }

      // The start index goes through adjustPosition, so with four photos tapping cell 3 opens the
      // viewer on the third photo.
      ShowBigPictureActivity.Companion.launch(context, pictures, null,
          new ShowBigPictureOption().setStartIndex(adjustPosition(position)), 0);
    } else {
      // A supplied listener replaces the viewer entirely and is not told which cell was tapped.
      itemClickListener.onClick();
    }
  }

  static class ViewHolder {
    public CornerImageView photoView;
    public ImageView placeholderView;
  }
}
