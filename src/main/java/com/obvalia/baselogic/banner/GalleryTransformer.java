/*
 * Scales ViewPager pages by their distance from the centre. The current page is full size, and its
 * neighbours shrink toward MIN_SCALE and shift slightly inward.
 */
package com.obvalia.baselogic.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class GalleryTransformer implements ViewPager.PageTransformer
{
    @Override
    public void transformPage(View page, float position)
    {
        // Pages farther than one page on either side stay at MIN_SCALE.
        if(position >= -1 && position <= 1)
        {
            float temp = Math.abs(position);
            // The scale falls linearly from 1 at position 0 to MIN_SCALE at ±1. For position 0.5
            // it is 0.8 + 0.5 × 0.2 = 0.9, and the page moves 1.8 px toward the centre.
            float scaleFactor = MIN_SCALE + (1 - temp) * (1 - MIN_SCALE);
            page.setScaleX(scaleFactor);
            if (position > 0) {
                page.setTranslationX(-scaleFactor * 2);
            } else if (position < 0) {
                page.setTranslationX(scaleFactor * 2);
            }
            page.setScaleY(scaleFactor);
        }
        else
        {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }
    }

    private static final float MIN_SCALE = 0.8f;
}
