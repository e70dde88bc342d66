/*
 * Feeds InnerPhoto items to a grid as square image cells. setColumns must run before cells are
 * created, since getView sizes each new cell from columnWidth, which stays 0 until then. Each cell
 * is inflated once with its two ImageViews kept in a ViewHolder tag. On every bind the placeholder
 * is hidden and the photo's tiny image is loaded into the photo view.
 */
package com.obvalia.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvalia.account.image.InnerPhoto;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

public class CoursePhotoAdapter extends BaseAdapter {
  private int columnWidth = 0;
  private final Context context;
  private final ArrayList<InnerPhoto> photos;

  @Override
  public int getCount() {
    return photos == null ? 0 : photos.size();
  }

  @Override
  public Object getItem(int i) {
    // Unlike getCount, this assumes a non-null list, and i must be within 0..size-1.
    return photos.get(i);
  }

  @Override
  public long getItemId(int i) {
    // Every item reports id 0.
    return 0;
  }

  private static class ViewHolder {
    private ImageView photoView;
    private ImageView placeholder;

    private ImageView getPlaceholder() {
      return placeholder;
    }

    private ImageView getPhotoView() {
      return photoView;
    }

    private void setPlaceholder(ImageView imageView) {
      placeholder = imageView;
    }

    private void setPhotoView(ImageView imageView) {
      photoView = imageView;
    }
  }

  public CoursePhotoAdapter(Context context, ArrayList<InnerPhoto> photos) {
    this.context = context;
    this.photos = photos;
  }

  public void setColumns(int columns, int defaultSpacing) {
    // E.g. short side 1080 px, spacing 9 px and 3 columns give (1080 - 36) / 3 = 348 px; integer
    // division drops any remainder.
    columnWidth = (AndroidPlatformUtil.getScreenShortSide(context) - defaultSpacing * (columns + 1)) / columns;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    ViewHolder holder;
    if (view == null) {
      holder = new ViewHolder();
      // With no parent given, the inflated root normally has no layout params, so the branch below
      // creates square ones.
      view = LayoutInflater.from(context).inflate(R.layout.course_photo_item, null);

      holder.setPhotoView(view.findViewById(R.id.img_photo));
      holder.setPlaceholder(view.findViewById(R.id.img_placeholder));
      view.setTag(holder);
      AbsListView.LayoutParams img_layout_parm = (AbsListView.LayoutParams) view.getLayoutParams();
      if (img_layout_parm == null) {
        img_layout_parm = new AbsListView.LayoutParams(columnWidth, columnWidth);
      } else {
        img_layout_parm.width = columnWidth;
        img_layout_parm.height = columnWidth;
      }
      view.setLayoutParams(img_layout_parm);

    } else {
      // Recycled cells keep the size set when they were created, so a later setColumns call does
      // not resize them.
      holder = (ViewHolder) view.getTag();
    }
    InnerPhoto photo = (InnerPhoto) getItem(i);

    holder.getPlaceholder().setVisibility(View.GONE);

    ImageLoadUtil.instance.getImageLoader().displayImage(photo.getTiny(), holder.getPhotoView());

    return view;
  }
}
