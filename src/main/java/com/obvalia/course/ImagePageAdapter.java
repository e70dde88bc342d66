/*
 * Shows a list of photos as ViewPager pages. Each page inflates a layout, loads the photo's origin
 * image into an ImageView through ImageLoadUtil, and adds itself to the container; destroyItem
 * removes it again. The page view itself is the key object, which isViewFromObject compares by
 * identity.
 */
package com.obvalia.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.obvalia.account.image.InnerPhoto;
import com.obvalia.image.imageloader.ImageLoadUtil;

import java.util.ArrayList;

public class ImagePageAdapter extends PagerAdapter {

    private final Context context;
    /**
     * A raw list whose elements are cast to InnerPhoto in instantiateItem; a null list gives a
     * count of zero.
     */
    private final ArrayList images;

    public ImagePageAdapter(Context context, ArrayList images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return null == images ? 0 : images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.A0, container, false);
        InnerPhoto photo = (InnerPhoto) images.get(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.T);
        ImageLoadUtil.instance.getImageLoader().displayImage(photo.getOrigin(), imageView);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
