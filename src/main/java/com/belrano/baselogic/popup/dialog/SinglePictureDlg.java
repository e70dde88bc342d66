/*
 * Loads a picture from a URL into an ImageView and, once it arrives, resizes the view to a fixed
 * width, with the height following the bitmap's aspect ratio.
 */
package com.belrano.baselogic.popup.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.webimage.ImageLoaderImpl;

import com.obvalia.talk.baselogic.R;

public class SinglePictureDlg {

    static void loadPicture(Activity activity, ImageView imageView, String url) {
        ImageLoaderImpl.getInstance().displayImageWithCallback(url, imageView,
                (result, bitmap, loadedUrl) -> {
                    // A failed load or a null bitmap leaves the view's size as it was.
                    if (result && bitmap != null) {
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        int iw = bitmap.getWidth();
                        int ih = bitmap.getHeight();
                        int width = (int) ResourcesUtils.getDimension(activity, R.dimen.space_250);
                        // Multiplying before dividing keeps integer precision: a 400 by 300 bitmap
                        // with a 500 px width gives 300*500/400 = 375 px height.
                        int height = ih * width / iw;
                        if (layoutParams != null) {
                            layoutParams.width = width;
                            layoutParams.height = height;
                        } else {
                            layoutParams = new ViewGroup.LayoutParams(width, height);
                        }
                        imageView.setLayoutParams(layoutParams);
                    }
                });
    }


}
