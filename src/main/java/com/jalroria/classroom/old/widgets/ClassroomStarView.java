/*
 * A FrameLayout that inflates a row of five star images plus a background view and keeps a count
 * of filled stars. setStars records the count, gives the first count stars the filled image and
 * sets the visibility of the rest. fillNextStar then fills and animates the star numbered by that
 * count. getNextStarPoint locates the star after it in parent coordinates. A background set on
 * this view is stored and forwarded to the inner background view, even if it arrives before
 * inflation.
 */
package com.jalroria.classroom.old.widgets;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.jalroria.classroom.R;
import com.jalroria.classroom.old.classroomtasks.ClassroomStarAnimationUtils;

/**
 * Description: 课堂星星View
 *
 */

public class ClassroomStarView extends FrameLayout {
    private View backgroundView;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private Drawable background;
    /**
     * One-based number of the last filled star; 0 means none are filled.
     */
    private int starCount;
    /**
     * Visibility choice for unfilled stars in setStars; it is set true in the constructor and no
     * shown code changes it.
     */
    private boolean starsVisible;

    public ClassroomStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassroomStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateLayout(context);
        findStarViews();

        starCount = 0;
        starsVisible = true;
    }

    /**
     * Maps a one-based index to its star; any index outside 1 to 5, including 0 and negatives,
     * gives null, which callers treat as no such star.
     */
    private ImageView getStarView(int index) {
        if (index == 1) {
            return star1;
        } else if (index == 2) {
            return star2;
        } else if (index == 3) {
            return star3;
        } else if (index == 4) {
            return star4;
        } else if (index == 5) {
            return star5;
        }

        return null;
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.p, this);
    }

    private void findStarViews() {
        star1 = findViewById(R.id.u0);
        star2 = findViewById(R.id.v0);
        star3 = findViewById(R.id.w0);
        star4 = findViewById(R.id.x0);
        star5 = findViewById(R.id.y0);

        backgroundView = findViewById(R.id.l);
        // a background set before inflation is applied now
        if (background != null) {
            if (backgroundView != null) {
                backgroundView.setBackground(background);
            }
        }
    }

    public void fillNextStar() {
        // Fills the star numbered starCount, which the caller has just set with setStars.
        ImageView starView = getStarView(starCount);
        if (starView == null) {
            return;
        }

        //任务的一些UI处理
        starView.setImageResource(R.drawable.f);
        ClassroomStarAnimationUtils.Companion.playStarAnimation(getContext(), starView);
    }

    /**
     * 获得下一个star在父布局中的坐标
     */
    @Nullable
    public Point getNextStarPoint() {
        // Once starCount is 5, index 6 gives null, so no point is returned when every star is
        // filled.
        View nextStar = getStarView(starCount + 1);
        if (nextStar == null) {
            return null;
        }
        // Horizontal centre of the star moved into parent coordinates: star left 40, right 80 and
        // view left 100 give 160. The y value is the star's bottom edge plus this view's top. Both
        // are meaningful only after layout has placed the views.
        int x = (nextStar.getLeft() + nextStar.getRight()) / 2 + getLeft();
        int y = nextStar.getBottom() + getTop();

        return new Point(x, y);
    }

    @Override
    public void setBackground(Drawable background) {
        // Kept in the field so findStarViews can apply it when this runs while backgroundView is
        // still null; super.setBackground is not called, so the frame itself gets no background.
        this.background = background;

        if (backgroundView != null) {
            backgroundView.setBackground(background);
        }
    }

    public void setStars(int count) {
        starCount = count;
        // Stars are only switched to the filled image here, never back, so a lower count leaves
        // earlier filled images in place.
        if (count > 0) {
            star1.setImageResource(R.drawable.f);
        }

        if (count > 1) {
            star2.setImageResource(R.drawable.f);
        }

        if (count > 2) {
            star3.setImageResource(R.drawable.f);
        }

        if (count > 3) {
            star4.setImageResource(R.drawable.f);
        }

        if (count > 4) {
            star5.setImageResource(R.drawable.f);
        }

        // A count above 4 shows all five stars. Otherwise only stars above count get VISIBLE or
        // GONE from starsVisible, and stars at or below count keep their current visibility. A
        // negative count matches no branch and changes no visibility.
        if (count > 4) {
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.VISIBLE);
            star4.setVisibility(View.VISIBLE);
            star5.setVisibility(View.VISIBLE);
        } else if (count == 4) {
            star5.setVisibility(starsVisible ? VISIBLE : GONE);
        } else if (count == 3) {
            star4.setVisibility(starsVisible ? VISIBLE : GONE);
            star5.setVisibility(starsVisible ? VISIBLE : GONE);
        } else if (count == 2) {
            star3.setVisibility(starsVisible ? VISIBLE : GONE);
            star4.setVisibility(starsVisible ? VISIBLE : GONE);
            star5.setVisibility(starsVisible ? VISIBLE : GONE);
        } else if (count == 1) {
            star2.setVisibility(starsVisible ? VISIBLE : GONE);
            star3.setVisibility(starsVisible ? VISIBLE : GONE);
            star4.setVisibility(starsVisible ? VISIBLE : GONE);
            star5.setVisibility(starsVisible ? VISIBLE : GONE);
        } else if (count == 0) {
            star1.setVisibility(starsVisible ? VISIBLE : GONE);
            star2.setVisibility(starsVisible ? VISIBLE : GONE);
            star3.setVisibility(starsVisible ? VISIBLE : GONE);
            star4.setVisibility(starsVisible ? VISIBLE : GONE);
            star5.setVisibility(starsVisible ? VISIBLE : GONE);
        }

    }
}
