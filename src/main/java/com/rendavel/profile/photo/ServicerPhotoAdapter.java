/*
 * Binds Photo items from a BaseList into square grid cells whose size is derived from the screen's
 * short side. Two flags fixed at construction shape the grid. In select mode each cell shows a
 * check view whose toggles record photo pids in selectedIds. Otherwise, position 0 can be an add
 * tile when adding is enabled, and position 1 shows a tip view and hands its cell to the
 * OnAvatarViewCreated listener. updateItemSize should run before cells are created, because
 * onCreateItemView reads itemSize, which starts at 0.
 */
package com.rendavel.profile.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.ui.BaseListAdapter2;

import com.rendavel.profile.R;
import com.obvalia.account.image.Photo;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

/**
 * 机构照片墙适配器
 */
public class ServicerPhotoAdapter extends BaseListAdapter2<ServicerPhotoAdapter.ViewHolder, Photo>
{

  /**
   * Pids of selected photos; the contains checks before each add keep duplicates out, and
   * getSelectedIds returns this same live list.
   */
  private final ArrayList<Long> selectedIds = new ArrayList<>();
  private final LayoutInflater inflater;
  private final boolean selectMode;
  private final boolean addEnabled;

  private int itemSize = 0;
  private OnAvatarViewCreated avatarViewCreatedListener;

  /**
   * Constructs a new adapter for the given context.
   *
   * @param context The current context.
   */
  public ServicerPhotoAdapter(Context context, BaseList data, boolean selectMode, boolean addEnabled) {
    super(context, data);
    inflater = LayoutInflater.from(context);
    this.addEnabled = addEnabled;
    this.selectMode = selectMode;
    selectedIds.clear();
  }

  public void updateItemSize(int columnCount, int space)
  {
    // Integer division drops the remainder: a 1080px short side, 3 columns and 9px spacing give
    // (1080 - 2*9) / 3 = 354.
    itemSize = (AndroidPlatformUtil.getScreenShortSide(context) - (columnCount - 1) * space) / columnCount;
  }

  public void setAvatarViewCreatedListener(OnAvatarViewCreated listener) {
    this.avatarViewCreatedListener = listener;
  }

  /**
   * Does nothing outside select mode; it flips the photo's pid in selectedIds and rebinds the
   * cell, which redraws the check view from that list.
   */
  public void toggleItemSelected(int position) {
    if (selectMode) {
      Photo photo = (Photo) getItem(position);
      if (selectedIds.contains(photo.getPid())) {
        selectedIds.remove(photo.getPid());
      } else {
        selectedIds.add(photo.getPid());
      }

      notifyItemChanged(position);
    }
  }

  @Override
  protected View onCreateItemView(int position, ViewGroup parent)
  {
    ViewHolder holder = new ViewHolder();
    View view = inflater.inflate(R.layout.E, parent, false);
    ViewHolder.setImageView(holder, (ImageView)view.findViewById(R.id.k0));
    ViewHolder.setCheckView(holder, (ImageView) view.findViewById(R.id.I));
    ViewHolder.setTipView(holder, view.findViewById(R.id.q2));
    ViewHolder.setAvatarView(holder, view);
    view.setTag(holder);

    // Inflating with a parent and attachToRoot false gives params made by that parent, so the cast
    // expects RecyclerView params; null falls back to new square params.
    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
    if (layoutParams == null) {
      layoutParams = new RecyclerView.LayoutParams(itemSize, itemSize);
    } else {
      layoutParams.width = layoutParams.height = itemSize;
    }

    view.setLayoutParams(layoutParams);
    return view;
  }

  /**
   * The check view's new state is the source of truth here and selectedIds is synced to it; no
   * rebind is requested because the view is already updated.
   */
  private void toggleSelection(ViewHolder holder, Photo photo, View view) {
    ViewHolder.getCheckView(holder).setSelected(!ViewHolder.getCheckView(holder).isSelected());
    if (ViewHolder.getCheckView(holder).isSelected() && !selectedIds.contains(photo.getPid())) {
      selectedIds.add(photo.getPid());
    } else if (!ViewHolder.getCheckView(holder).isSelected()) {
      selectedIds.remove(photo.getPid());
    }
  }

  public ArrayList<Long> getSelectedIds() {
    return selectedIds;
  }

  public boolean isAddItem(int position) {
    // True only outside select mode, only at position 0, and only when adding was enabled.
    return !selectMode && position == 0 && addEnabled;
  }

  @Override
  protected void onBindItem(int position, ViewHolder holder)
  {

    if (holder == null) {
      return;
    }

    Photo photo = (Photo) getItem(position);

    if (selectMode) {
      ViewHolder.getCheckView(holder).setVisibility(View.VISIBLE);
      ViewHolder.getCheckView(holder).setSelected(selectedIds.contains(photo.getPid()));
      ViewHolder.getCheckView(holder).setOnClickListener((view) -> toggleSelection(holder, photo, view));
    } else {
      ViewHolder.getCheckView(holder).setVisibility(View.GONE);
    }

    // At the add tile the item fetched for position 0 is not displayed; the add drawable takes the
    // image's place.
    if (isAddItem(position)) {
      ViewHolder.getImageView(holder).setImageResource(R.drawable.k);
    } else {
      ImageLoadUtil.instance.getImageLoader().displayImage(photo.getTiny(), ViewHolder.getImageView(holder));
    }

    // The listener is called on every bind of position 1, so the host rebinds the avatar view each
    // time that cell is bound again.
    if (!selectMode && position == 1) {
      ViewHolder.getTipView(holder).setVisibility(View.VISIBLE);
      if (avatarViewCreatedListener != null) {
        avatarViewCreatedListener.onAvatarViewCreated(ViewHolder.getAvatarView(holder));
      }
    } else {
      ViewHolder.getTipView(holder).setVisibility(View.GONE);
    }
  }

  /**
   * Plain holder for one cell's views, read and written only through these static accessors.
   */
  static class ViewHolder {
    private ImageView imageView;
    private ImageView checkView;
    private View avatarView;
    private View tipView;

    static ImageView getCheckView(ViewHolder holder) {
      return holder.checkView;
    }
    
    static ImageView getImageView(ViewHolder holder) {
      return holder.imageView;
    }
    
    static View getAvatarView(ViewHolder holder) {
      return holder.avatarView;
    }

    static View getTipView(ViewHolder holder) {
      return holder.tipView;
    }

    static void setCheckView(ViewHolder holder, ImageView view) {
      holder.checkView = view;
    }
    
    static void setImageView(ViewHolder holder, ImageView view) {
      holder.imageView = view;
    }
    
    static void setAvatarView(ViewHolder holder, View view) {
      holder.avatarView = view;
    }

    static void setTipView(ViewHolder holder, View view) {
      holder.tipView = view;
    }
  }
}
