/*
 * ViewPager page transformer for a gallery look: each page is scaled by its distance from the
 * center, so side pages appear smaller.
 */
package com.belrano.baselogic.banner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class GalleryTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
        // Pages within one page of center scale linearly from 0.8 at distance 1 to 1.0 when
        // centered; e.g. position 0.5 gives 0.8 + 0.5 * 0.2 = 0.9.
        if(position >= -1 && position <= 1) {
            float norScale = 1 - Math.abs(position);
            float scale = 0.8f + norScale * (1 - 0.8f);
            page.setScaleX(scale);
            // Off-center pages are shifted toward the center by twice their scale in pixels, e.g.
            // 1.8 px at position 0.5. A page exactly at 0 keeps its current translation.
            if(position > 0) {
                page.setTranslationX(-scale * 2);
            } else if(position < 0) {
                page.setTranslationX(scale * 2);
            }
            page.setScaleY(scale);
        } else {
            // Pages more than one page away stay at the minimum 0.8 scale, and their translation
            // is left untouched.
            page.setScaleX(0.8f);
            page.setScaleY(0.8f);
        }
    }
}
