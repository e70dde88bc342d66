/*
 * A book-shaped container with a background image, an inflated layout holding a rounded cover
 * image and an optional mask overlay, and a height tied to its width by a fixed ratio. The width
 * comes from setWidth when it is positive, and from the parent's measure spec otherwise. The cover
 * is loaded by URL through the shared image loader, with a local placeholder drawable as the
 * fallback.
 */
package com.alvevel.reading.book.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.ResourcesUtils;

import com.alvevel.reading.R;
import com.obvalia.image.imageloader.ImageLoadUtil;

public class BookView extends ConstraintLayout {

    ImageView maskView;
    BookCornerImageView coverView;
    /**
     * 0 means no override, and onMeasure uses the spec width.
     */
    private int width;

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    private void initBackground() {
        Context context = getContext();
        Bitmap backgroundBitmap = ImageLoadUtil.instance.getImageLoader().loadLocalCompatImage(context, R.drawable.a);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(backgroundBitmap);
        setBackgroundDrawable(bitmapDrawable);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after this runs, so the cover and mask setters do nothing before
        // inflation.
        LayoutInflater.from(getContext()).inflate(R.layout.d, this, true);
        coverView = findViewById(R.id.p);
        maskView = findViewById(R.id.q);
        int radius = (int) ResourcesUtils.getDimension(getContext(), R.dimen.a);
        coverView.setCornerRadius(radius, radius, radius, radius);
    }

    /**
     * The result is truncated, e.g. width 100 gives 115.53398, which becomes 115.
     */
    public static int computeHeight(int width) {
        return (int) (width * 1.1553398F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (this.width > 0) {
            width = this.width;
        }
        if (width > 0) {
            int height = computeHeight(width);
            // Both specs are forced to EXACTLY, so the children lay out inside the computed size.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        } else {
            // A zero width, e.g. from an unspecified spec with size 0, leaves the measurement to
            // the default behaviour.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setBookCover(String coverURL) {
        if (coverView != null) {
            try {
                ImageLoadUtil.instance.getImageLoader().displayImage(coverURL,
                        coverView, R.drawable.c);
            } catch (OutOfMemoryError e) {
                // If loading runs out of memory, the placeholder is shown instead.
                ImageLoadUtil.instance.getImageLoader().displayLocalImage(R.drawable.c, coverView);
            }
        }
    }

    public void setMask(int mask) {
        if (maskView != null) {
            // 0 hides the overlay; any other value is used as a drawable resource id.
            if (mask == 0) {
                maskView.setVisibility(GONE);
            } else {
                maskView.setVisibility(VISIBLE);
                maskView.setImageResource(mask);
            }
        }
    }

    public void setWidth(int width) {
        this.width = width;
        // Triggers a new measure pass so onMeasure picks up the new width.
        requestLayout();
    }
}
