/*
 * Shows a five-slot star rating inflated from a layout. setStars marks the first N slots with the
 * full-star drawable and sets each remaining slot's visibility from emptyStarsVisible.
 * getNextStarPoint reads the count stored by setStars to find where the next star would appear, in
 * the parent's coordinates. setBackground sends the drawable to an inner background view, not to
 * this frame. A change made by setEmptyStarsVisible shows only after the next setStars call.
 */
package cn.obvalia.customer.afterclass.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.obvalia.junior.afterclass.R;

public class ClassroomStarView extends FrameLayout {

    private ImageView starImage1;
    private ImageView starImage2;
    private ImageView starImage3;
    private ImageView starImage4;
    private ImageView starImage5;

    /**
     * Read only inside setStars; defaults to true, so unfilled slots show unless turned off.
     */
    private boolean emptyStarsVisible;

    /**
     * Last value passed to setStars, stored unclamped; slot starCount + 1 is the next star.
     */
    private int starCount;
    private View backgroundView;
    private Drawable background;

    public ClassroomStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassroomStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
        findViews();

        starCount = 0;
        emptyStarsVisible = true;
    }

    /**
     * Maps a 1-based index to its slot; any index outside 1..5 yields null, which getNextStarPoint
     * treats as no next star.
     */
    private ImageView getStarImage(int index) {
        if (index == 1) {
            return starImage1;
        }

        if (index == 2) {
            return starImage2;
        }

        if (index == 3) {
            return starImage3;
        }

        if (index == 4) {
            return starImage4;
        }

        if (index == 5) {
            return starImage5;
        }

        return null;
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_classroom_star, this);
    }

    private void findViews() {
        starImage1 = (ImageView) findViewById(R.id.iv_star_1);
        starImage2 = (ImageView) findViewById(R.id.iv_star_2);
        starImage3 = (ImageView) findViewById(R.id.iv_star_3);
        starImage4 = (ImageView) findViewById(R.id.iv_star_4);
        starImage5 = (ImageView) findViewById(R.id.iv_star_5);
        backgroundView = findViewById(R.id.v_star_background);

        if (background != null && backgroundView != null) {
            backgroundView.setBackground(background);
        }
    }

    /**
     * 设置是否显示未评星部分
     *
     * @param visible true或者false
     */
    public void setEmptyStarsVisible(boolean visible) {
        // Only stored here; the current slots keep their visibility until setStars runs again.
        emptyStarsVisible = visible;
    }


    /**
     * 获取增加下一颗星时候星星的点
     *
     * @return 星星点
     */
    @Nullable
    public Point getNextStarPoint() {
        // For example, starCount 2 picks slot 3, and starCount 5 or more returns null.
        ImageView newStar = getStarImage(starCount + 1);
        if (newStar == null) {
            return null;
        }
        // x is the slot's horizontal midpoint and y its bottom edge, both shifted by this view's
        // offset: a slot spanning 40 to 60 in a view whose left is 100 gives x = 150.
        Point point = new Point(
                (newStar.getLeft() + newStar.getRight()) / 2 + getLeft(),
                newStar.getBottom() + getTop());
        return point;
    }

    @Override
    public void setBackground(Drawable background) {
        // The drawable is kept in a field and applied to the inner background view when one
        // exists.
        this.background = background;
        if (backgroundView != null) {
            backgroundView.setBackground(background);
        }
    }

    /**
     * 设置星星
     *
     * @param stars 星数
     */
    public void setStars(int stars) {
        starCount = stars;
        // Each check covers one slot, so stars = 3 sets the full drawable on slots 1 to 3 and
        // stars of 5 or more sets all five.
        if (stars > 0) {
            starImage1.setImageResource(R.drawable.ic_star_full);
        }
        if (stars > 1) {
            starImage2.setImageResource(R.drawable.ic_star_full);
        }
        if (stars > 2) {
            starImage3.setImageResource(R.drawable.ic_star_full);
        }
        if (stars > 3) {
            starImage4.setImageResource(R.drawable.ic_star_full);
        }
        if (stars > 4) {
            starImage5.setImageResource(R.drawable.ic_star_full);
        }

        // Filled slots are always shown; only the unfilled slots follow emptyStarsVisible.
        for (int i = 1; i <= stars && i <= 5; i++) {
            getStarImage(i).setVisibility(VISIBLE);
        }
        // Example with stars = 2: the loop shows slots 1 and 2, and here slots 3 to 5 become
        // VISIBLE or GONE per emptyStarsVisible; a negative count matches no branch and leaves
        // every slot's visibility unchanged.
        if (stars > 4) {
            starImage1.setVisibility(VISIBLE);
            starImage2.setVisibility(VISIBLE);
            starImage3.setVisibility(VISIBLE);
            starImage4.setVisibility(VISIBLE);
            starImage5.setVisibility(VISIBLE);
        } else if (stars == 4) {
            starImage5.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
        } else if (stars == 3) {
            starImage4.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
            starImage5.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
        } else if (stars == 2) {
            starImage3.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
            starImage4.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
            starImage5.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
        } else if (stars == 1) {
            starImage2.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
            starImage3.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
            starImage4.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
            starImage5.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
        } else if (stars == 0) {
            starImage1.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
            starImage2.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
            starImage3.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
            starImage4.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
            starImage5.setVisibility(emptyStarsVisible ? VISIBLE : GONE);
        }
    }
}
