/*
 * Shows a course's description photos as list rows, loading each row's full-size image
 * asynchronously and sizing it to fit the screen width. getView reuses rows through a ViewHolder
 * kept in the view tag, and the holder also records which photo the row is showing. A load
 * callback applies its bitmap only if that row is still bound to the same photo. Tapping a row
 * opens the full-screen picture viewer with every photo's origin URL, starting at the tapped
 * position.
 */
package com.obvalia.course.detail.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.obvalia.picture.ShowBigPictureActivity;

import com.obvalia.account.image.InnerPhoto;
import com.obvalia.course.R;
import com.obvalia.course.utils.FlexibleHeightImageView;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.image.imageloader.ImageLoader;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

public class OfficialClassDescPhotoAdapter extends BaseAdapter {

    private final ArrayList photos;
    private final Context context;


    public OfficialClassDescPhotoAdapter(Context context, ArrayList photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list never asks for an item and getItem is never
        // reached.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int i) {
        return photos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Rows are built only when no recycled view is offered; the holder is stored as the tag so
        // that reused rows skip the view lookup and setup.
        if (null == view) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.n0, null);
            viewHolder.setImageView( view.findViewById(R.id.R));
            viewHolder.getImageView().setEnableFlexibility(true);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Every element is expected to be an InnerPhoto; any other type throws ClassCastException
        // here.
        final InnerPhoto photo = (InnerPhoto) getItem(i);

        // The load is asynchronous, so on a recycled row an earlier request may still finish
        // after the newer one; its bitmap is applied only if the row still shows that photo.
        viewHolder.boundPhoto = photo;
        ImageLoadUtil.instance.getImageLoader().loadImage(photo.getOrigin(), new ImageLoader.OnLoadComplete() {
            final ImageView imageView = viewHolder.getImageView();
            @Override
            public void onLoadComplete(boolean b, Bitmap bitmap, String s) {
                if (b && null != bitmap && viewHolder.boundPhoto == photo) {
                    // The image fills the screen's short side minus 30dp, and its height follows
                    // the bitmap's aspect ratio; e.g. 1080px short side and 90px margin give width
                    // 990, and an 800x600 bitmap then gets height 990*600/800 = 742 (integer
                    // division).
                    int desWidth = AndroidPlatformUtil.getScreenShortSide(context) - AndroidPlatformUtil.dpToPx(30, context);
                    int desHeight = desWidth * bitmap.getHeight() / bitmap.getWidth();

                    imageView.setImageBitmap(bitmap);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(desWidth, desHeight);
                    imageView.setLayoutParams(linearParams);
                }
            }
        });
        // The listener is set again on every bind, so a recycled row opens the viewer at its
        // current position rather than the one it had when first built.
        viewHolder.getImageView().setOnClickListener(v -> OfficialClassDescPhotoAdapter.this.showPicture(i, v));
        return view;
    }

    /**
     * The viewer gets the origin URLs of all photos in list order, so index i points at the tapped
     * photo.
     */
    private void showPicture(int i, View view) {
        ArrayList<String> urls = new ArrayList<>();
        for (int j = 0; j < photos.size(); j++) {
            urls.add(((InnerPhoto)photos.get(j)).getOrigin());
        }
        ShowBigPictureActivity.Companion.start(context, urls, i);
    }

    private static class ViewHolder {
        FlexibleHeightImageView imageView;
        Object boundPhoto;

        public FlexibleHeightImageView getImageView() {
            return imageView;
        }

        public void setImageView(FlexibleHeightImageView imageView) {
            this.imageView = imageView;
        }
    }
}
