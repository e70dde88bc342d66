/*
 * Loads an image URL into an ImageView through the shared image loader. When loading succeeds, it
 * sizes the view to a fixed width and a height that keeps the bitmap's aspect ratio. The view
 * keeps its existing size when loading fails or returns no bitmap.
 */
package com.obvalia.baselogic.popup.dialog;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cydevex.ResourcesUtils;

import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.talk.baselogic.R;

public class SinglePictureDlg {
  static void showPicture(Activity activity, ImageView imageView, String imageUrl) {
    loadPicture(activity, imageView, imageUrl);
  }

  private static void loadPicture(Activity activity, ImageView imageView, String imageUrl) {
    ImageLoadUtil.instance.getImageLoader().displayImage(imageUrl, imageView, (state, bitmap, uri) -> {
      if (state && bitmap != null) {
        // fixed width, height scaled to keep the bitmap's aspect ratio
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int width = (int) ResourcesUtils.getDimension(activity, R.dimen.single_picture_width);
        // Integer math gives the height; for example, an 800x600 bitmap with a 300 px width gives
        // 600 * 300 / 800 = 225.
        int height = h * width / w;
        if (params != null) {
          params.width = width;
          params.height = height;
        } else {
          // Creates new params when the view has none yet, so setLayoutParams always receives the
          // computed size.
          params = new ViewGroup.LayoutParams(width, height);
        }
        imageView.setLayoutParams(params);
      }
    });
  }
}
