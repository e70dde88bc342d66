/*
 * Backs an editable grid of selected photos, capped at maxCount, with an add cell after them while
 * there is room. Tapping the add cell opens the local picture picker for photos or, in video mode,
 * for a single video. Tapping a photo previews it, and its delete badge removes it. Photos reach
 * the list through addPhotos, which trims them to the free slots, and each change calls
 * notifyDataSetChanged so getCount and getView rebuild from selectedPhotos. The OnItemClick
 * listener is told when the picker is opened for photos and when a photo is removed.
 */
package cn.obvalia.picture.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.obvalia.picture.R;
import cn.obvalia.picture.ShowBigPictureActivity;
import cn.obvalia.talk.utils.widgets.CornerImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.utils.LocalPictureSelectUtils;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.LogEx;

import java.io.File;
import java.util.ArrayList;

public class InnerPhotoThumbnailEditAdapter extends BaseAdapter {
  public interface OnItemClick {
    void onPhotosAdded();

    void onPhotoRemoved();
  }

  private final Context context;
  private final LayoutInflater inflater;
  /**
   * Raw list of InnerPhoto; it may be null until addPhotos creates it, and getCount then still
   * shows the add cell.
   */
  private ArrayList selectedPhotos;
  private final int maxCount;
  private OnItemClick itemClickListener;
  /**
   * When true, cells show a play button, the add cell picks a video, and a preview plays the first
   * item instead of opening the picture viewer.
   */
  private boolean videoMode;
  /**
   * Fallback path for video playback, cleared whenever a photo is removed.
   */
  private String videoPath;
  private String selectTitle = "";

  public InnerPhotoThumbnailEditAdapter(Context context, ArrayList selectedPhotos,
                                        int maxCount) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.selectedPhotos = selectedPhotos;
    this.maxCount = maxCount;
  }

  public void addPhotos(ArrayList photos) {
    if (photos == null || photos.isEmpty()) {
      return;
    }

    if (this.selectedPhotos == null) {
      this.selectedPhotos = new ArrayList();
    }

    // Only the free slots are filled: with maxCount 9, 7 selected and 5 offered, count is 2, the
    // limit toast is shown, and the first 2 offered photos are kept.
    int count = Math.min(photos.size(), maxCount - this.selectedPhotos.size());
    if (count < photos.size()) {
      RendavelToastUtils.instance.showLongToast(
          context.getString(R.string.k, maxCount));
    }
    this.selectedPhotos.addAll(photos.subList(0, count));

    notifyDataSetChanged();
  }

  public void clearPhotos() {
    if (this.selectedPhotos != null) {
      this.selectedPhotos.clear();
      notifyDataSetChanged();
    }
  }

  public ArrayList getSelectedPhotos() {
    // Returns the live list when one exists, so a caller that changes it changes the grid; a null
    // list gives a fresh empty one instead.
    return this.selectedPhotos != null ? this.selectedPhotos : new ArrayList();
  }

  /**
   * written (part rating): in no file; NoteEditActivity keeps a draft's photos with it. The
   * selected photos' JSON, the form a draft's photos are read back with (InnerPhoto.fromJson in
   * Note), as Note.getPicturesJson writes a note's photos; a photo whose JSON fails is left out.
   */
  public org.json.JSONArray serializePhotos() {
    org.json.JSONArray photos = new org.json.JSONArray();
    for (Object photo : getSelectedPhotos()) {
      try {
        photos.put(((InnerPhoto) photo).toJson());
      } catch (org.json.JSONException e) {
        e.printStackTrace();
      }
    }
    return photos;
  }

  @Override
  public int getCount() {
    // With no list yet, the add cell is the only cell.
    if (this.selectedPhotos == null) {
      return 1;
    }

    // The add cell is appended only below the cap: maxCount 9 with 3 photos gives 4 cells, and
    // with 9 photos gives 9 cells and no add cell.
    if (this.selectedPhotos.size() < this.maxCount) {
      return this.selectedPhotos.size() + 1;
    }

    return this.selectedPhotos.size();
  }

  @Override
  public Object getItem(int position) {
    if (selectedPhotos == null || selectedPhotos.isEmpty()) {
      return new InnerPhoto();
    }

    // Positions past the photos, i.e. the add cell, get a fresh InnerPhoto; getView treats a
    // returned item as the add cell when its isPlaceholder is true.
    if (position < selectedPhotos.size()) {
      return selectedPhotos.get(position);
    }

    return new InnerPhoto();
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
      convertView = this.inflater.inflate(R.layout.f, null);
      holder.deleteView = (ImageView) convertView.findViewById(R.id.c);
      holder.photoView = (CornerImageView) convertView.findViewById(R.id.f);
      holder.playView = (ImageView) convertView.findViewById(R.id.l);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // The delete badge icon depends on the app channel.
    if (BaseApp.isRegularChannel()) {
      holder.deleteView.setImageResource(R.mipmap.c);
    } else {
      holder.deleteView.setImageResource(R.mipmap.e);
    }

    // The play button is set up first; the add-cell branch below hides it again.
    if (videoMode) {
      holder.playView.setVisibility(View.VISIBLE);
      holder.playView.setOnClickListener((v) -> {
        onPlayVideoClick(v);
      });
    } else {
      holder.playView.setVisibility(View.GONE);
    }

    final InnerPhoto photo = (InnerPhoto) getItem(position);
    // The add cell shows the add image and no badges. Its delete listener is cleared because a
    // recycled view may still hold one bound to an earlier photo. The early return keeps the photo
    // setup below from running.
    if (photo.isPlaceholder()) {
      ImageLoadUtil.instance.getImageLoader().displayLocalImage(
          R.mipmap.d, holder.photoView);
      holder.playView.setVisibility(View.GONE);
      holder.deleteView.setVisibility(View.GONE);
      holder.deleteView.setOnClickListener(null);
      holder.photoView.setOnClickListener((v) -> {
        onAddClick(v);
      });
      return convertView;
    }


    holder.deleteView.setVisibility(View.VISIBLE);
    // Local photos store a file path, which is turned into a file URI for the loader; remote ones
    // are passed as stored.
    String path = photo.isLocal() ? Uri.fromFile(new File(photo.getTiny())).toString()
        : photo.getTiny();
    ImageLoadUtil.instance.getImageLoader().displayImage(path, holder.photoView);

    // Both listeners capture this bind's photo and position, and are replaced on every bind of a
    // recycled view.
    holder.deleteView.setOnClickListener((v) -> {
      onRemovePhoto(photo, v);
    });

    holder.photoView.setOnClickListener((v) -> {
      onPreviewPhoto(photo, position, v);
    });

    return convertView;
  }

  public void setOnItemClickListener(OnItemClick listener) {
    this.itemClickListener = listener;
  }

  public void setSelectTitle(String pickerTitle) {
    this.selectTitle = pickerTitle;
  }

  /**
   * Only photo cells reach here; the viewer list skips placeholders, and the tapped position is
   * used as its start index.
   */
  private void onPreviewPhoto(InnerPhoto photo, int position, View view) {
    if (selectedPhotos == null) {
      return;
    }
    ArrayList<Picture> pictures = new ArrayList<Picture>();
    for (InnerPhoto selectedPhoto : (ArrayList<InnerPhoto>) selectedPhotos) {
      if (selectedPhoto.isPlaceholder()) {
        continue;
      }
      pictures.add(new Picture(selectedPhoto.getOrigin(),
          !TextUtils.isEmpty(ImageLoadUtil.instance.getImageLoader().getCachePath(selectedPhoto.getOrigin()))));
    }

    if (videoMode) {
      // In video mode the first collected item is played through the video route; videoPath is
      // used only if that entry is null.
      Picture picture = pictures.get(0);
      if (picture != null) {
        ARouter.getInstance().build("/media/video/play")
            .withString("video_path", picture.getPath()).navigation();
      } else {
        if (videoPath != null) {
          ARouter.getInstance().build("/media/video/play")
              .withString("video_path", videoPath).navigation();
        } else {
          LogEx.error("VideoPlayActivity.getVideoUrl");
        }
      }

      return;
    }
    ShowBigPictureActivity.Companion.launch(context, pictures, null,
        new ShowBigPictureOption().setStartIndex(position), 0);
  }

  private void onRemovePhoto(InnerPhoto photo, View view) {
    // ArrayList.remove(Object) drops the first element equal to photo; the listener is told before
    // the grid refreshes.
    selectedPhotos.remove(photo);
    videoPath = null;
    if (itemClickListener != null) {
      itemClickListener.onPhotoRemoved();
    }
    notifyDataSetChanged();
  }

  /**
   * Reached only from the add cell.
   */
  private void onAddClick(View view) {
    if (videoMode) {
      pickVideo();
    } else {
      pickPhotos();
    }
  }

  /**
   * Plays the first non-placeholder item through the video route, like the video branch of
   * onPreviewPhoto but without the error log when nothing is found.
   */
  private void onPlayVideoClick(View view) {
    if (selectedPhotos != null) {
      ArrayList<Picture> pictures = new ArrayList<Picture>();
      for (InnerPhoto photo : (ArrayList<InnerPhoto>) selectedPhotos) {
        if (photo.isPlaceholder()) {
          continue;
        }

        pictures.add(new Picture(photo.getOrigin(),
            !TextUtils.isEmpty(ImageLoadUtil.instance.getImageLoader().getCachePath(photo.getOrigin()))));
      }

      Picture picture = pictures.get(0);
      if (picture != null) {
        ARouter.getInstance().build("/media/video/play")
            .withString("video_path", picture.getPath()).navigation();
      } else {
        if (videoPath != null) {
          ARouter.getInstance().build("/media/video/play")
              .withString("video_path", videoPath).navigation();
        }
      }
    }
  }

  private void pickPhotos() {
    // The picker is asked for only the remaining slots. The context must be an Activity or the
    // cast fails.
    // The picker screen takes no title (selectTitle); the select type 2 is its inner-photo type.
    LocalPictureSelectUtils.INSTANCE.selectPicture((Activity) this.inflater.getContext(),
        new LocalPictureSelectUtils.Builder().setMaxCount(selectedPhotos == null ? maxCount
            : maxCount - selectedPhotos.size())
            .setBusinessType(2).setRequestCode(123123));

    // Called right after selectPicture returns; addPhotos itself never calls it.
    if (itemClickListener != null) {
      itemClickListener.onPhotosAdded();
    }
  }

  /**
   * Asks the picker for one item with request code 123124 and no business type, unlike pickPhotos.
   */
  private void pickVideo() {
    LocalPictureSelectUtils.INSTANCE.selectPicture((Activity) this.inflater.getContext(),
        new LocalPictureSelectUtils.Builder()
            .setMaxCount(1)
            .setRequestCode(123124));
  }

  static class ViewHolder {
    public CornerImageView photoView;
    public ImageView deleteView;
    public ImageView playView;
  }
}
