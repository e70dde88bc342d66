/*
 * Shows a row of five star images that turn into a coloured drawable as a count rises, with
 * unfilled slots shown or hidden by a flag. setStars stores the count, colours the first stars and
 * sets each slot's visibility. getNextStarPoint uses the same count to find the next slot and
 * returns its bottom centre in the parent's coordinates. Backgrounds go to the inner content view
 * rather than this frame, and can be set before that view exists.
 */
package com.rendavel.teacher.afterclass.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.rendavel.teacher.afterclass.R;

public class ClassroomStarView extends FrameLayout {
    private ImageView star0;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;

    private View contentView;
    /**
     * Has no initializer, so a drawable stored by setBackground during the superclass constructor
     * survives field initialization and is applied in findStarViews.
     */
    private Drawable background;

    /**
     * Number of filled stars; getNextStarPoint looks up slot starCount + 1.
     */
    private int starCount;

    /**
     * Read only by setStars, so changing it takes effect at the next setStars call.
     */
    private boolean emptyStarsVisible;

    public ClassroomStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassroomStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
        findStarViews();
        // setStars is not called here, so the initial images and visibility come from the layout.
        starCount = 0;
        emptyStarsVisible = true;
    }

    /**
     * Maps a 1-based slot number to its star view; anything outside 1 to 5 gives null.
     */
    @Nullable
    private ImageView getStarView(int which) {
        if (which == 1) {
            return star0;
        } else if (which == 2) {
            return star1;
        } else if (which == 3) {
            return star2;
        } else if (which == 4) {
            return star3;
        } else if (which == 5) {
            return star4;
        } else {
            return null;
        }
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_classroom_star, this);
    }

    private void findStarViews() {
        star0 = findViewById(R.id.star0);
        star1 = findViewById(R.id.star1);
        star2 = findViewById(R.id.star2);
        star3 = findViewById(R.id.star3);
        star4 = findViewById(R.id.star4);

        contentView = findViewById(R.id.content);
        // Applies a background that arrived before contentView was found.
        if (background != null && null != contentView) {
            contentView.setBackground(background);
        }
    }

    public void setEmptyStarsVisible(boolean emptyStarsVisible) {
        this.emptyStarsVisible = emptyStarsVisible;
    }

    @Nullable
    public Point getNextStarPoint() {
        // With a count of 5 or more there is no next slot and null is returned; a count of 2 looks
        // at star2.
        ImageView starView = getStarView(starCount + 1);
        if (null == starView) {
            return null;
        }

        // Example: a star with left 40, right 80 and bottom 50 inside a view at left 100, top 20
        // gives (160, 70). The values are zero until layout has run.
        return new Point((starView.getLeft() + starView.getRight()) / 2 + getLeft(),
                starView.getBottom() + getTop());
    }

    /**
     * Routes the drawable to the content view, so this frame itself gets no background from this
     * call.
     */
    @Override
    public void setBackground(Drawable background) {
        this.background = background;
        if (contentView != null) {
            contentView.setBackground(background);
        }
    }

    /**
     * Only ever switches images to the coloured star, so lowering the count leaves earlier stars
     * coloured. Slots within the count are shown; those beyond it follow emptyStarsVisible. A
     * negative count changes nothing.
     */
    public void setStars(int starCount) {
        this.starCount = starCount;

        if (starCount > 0) {
            star0.setImageResource(R.drawable.call_star_color);
        }

        if (starCount > 1) {
            star1.setImageResource(R.drawable.call_star_color);
        }

        if (starCount > 2) {
            star2.setImageResource(R.drawable.call_star_color);
        }

        if (starCount > 3) {
            star3.setImageResource(R.drawable.call_star_color);
        }

        if (starCount > 4) {
            star4.setImageResource(R.drawable.call_star_color);
        }

        // stars beyond the count are shown only when empty stars are visible; filled ones always
        for (int i = 1; i <= starCount && i <= 5; i++) {
            // Each slot within the count, capped at five, is made visible; getStarView never
            // returns null in this range.
            getStarView(i).setVisibility(VISIBLE);
        }
        // Above four this repeats the loop. For counts 0 to 4 only the slots past the count follow
        // emptyStarsVisible: a count of 2 with empty stars hidden shows star0 and star1 and hides
        // star2 to star4.
        if (starCount > 4) {
            star0.setVisibility(VISIBLE);
            star1.setVisibility(VISIBLE);
            star2.setVisibility(VISIBLE);
            star3.setVisibility(VISIBLE);
            star4.setVisibility(VISIBLE);
        } else if (starCount == 4) {
            star4.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
        } else if (starCount == 3) {
            star3.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
            star4.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
        } else if (starCount == 2) {
            star2.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
            star3.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
            star4.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
        } else if (starCount == 1) {
            star1.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
            star2.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
            star3.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
            star4.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
        } else if (starCount == 0) {
            star0.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
            star1.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
            star2.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
            star3.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
            star4.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
        }
    }
}
