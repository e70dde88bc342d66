/*
 * A row of five star slots that shows how many stars a user has earned. setStars records the
 * count, colours that many slots and shows or hides the remaining empty ones. playStarAnimation
 * then animates the slot matching the recorded count, and getNextStarPoint returns where the next
 * star would land, for use by a flying-star animation in the parent. A background drawable set on
 * this view is forwarded to an inner content view, with a deferred path for calls that arrive
 * during construction.
 */
package cn.obvalia.talk.module.classroom.classroom.widgets;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.utils.AnimationUtil;

public class ClassroomStarView extends FrameLayout {
    private ImageView starView0;
    private ImageView starView1;
    private ImageView starView2;
    private ImageView starView3;
    private ImageView starView4;
    private View contentView;

    /**
     * Number of earned stars, normally 0 to 5; set by setStars and read to choose which slot to
     * animate or target next.
     */
    private int starCount;
    /**
     * When true, slots beyond the earned count stay VISIBLE as empty stars; when false they are
     * set to GONE.
     */
    private boolean showEmptyStars;
    // may be set by the super constructor before the content view exists
    private Drawable background;

    public ClassroomStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters. The super constructor can call setBackground before contentView exists,
     * and because the background field has no initializer that stored value survives until
     * findViews applies it.
     */
    public ClassroomStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
        findViews();
        starCount = 0;
        showEmptyStars = true;
    }

    @Nullable
    private ImageView getStarView(int starCount) {
        if (starCount == 1) {
            return starView0;
        } else if (starCount == 2) {
            return starView1;
        } else if (starCount == 3) {
            return starView2;
        } else if (starCount == 4) {
            return starView3;
        } else if (starCount == 5) {
            return starView4;
        }
        return null;
    }

    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_classroom_star, this);
    }

    /**
     * Applies a background captured during super construction. setBackground is only available
     * from Jelly Bean, so older releases use the deprecated setBackgroundDrawable.
     */
    private void findViews() {
        starView0 = findViewById(R.id.star0);
        starView1 = findViewById(R.id.star1);
        starView2 = findViewById(R.id.star2);
        starView3 = findViewById(R.id.star3);
        starView4 = findViewById(R.id.star4);

        contentView = findViewById(R.id.content);
        if (background != null && contentView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentView.setBackground(background);
            } else {
                contentView.setBackgroundDrawable(background);
            }
        }
    }

    /**
     * Colours and animates the slot for the current count; with starCount 3 that is starView2. It
     * expects setStars to have set a count between 1 and 5.
     */
    public void playStarAnimation() {
        ImageView v = getStarView(starCount);
        v.setImageResource(R.drawable.call_star_color);
        AnimationUtil.playStarSequence(getContext(), v);
    }

    @Nullable
    public Point getNextStarPoint() {
        ImageView v = getStarView(starCount + 1);
        if (v == null) {
            return null;
        }

        return new Point(
                (v.getLeft() + v.getRight()) / 2 + getLeft(),
                v.getBottom() + getTop());
    }

    @Override
    public void setBackground(Drawable background) {
        this.background = background;
        if (contentView != null) {
            contentView.setBackground(background);
        }
    }

    /**
     * Colours the first `star` slots, then sets visibility by case. With star 2, starView0 and
     * starView1 are coloured and starView2 to starView4 follow showEmptyStars. For counts 1 to 4,
     * the filled slots' visibility is left as it is. A count above 4 forces all five visible, and
     * a negative count changes nothing.
     */
    public void setStars(int star) {
        starCount = star;

        if (star > 0) {
            starView0.setImageResource(R.drawable.call_star_color);
        }

        if (star > 1) {
            starView1.setImageResource(R.drawable.call_star_color);
        }

        if (star > 2) {
            starView2.setImageResource(R.drawable.call_star_color);
        }

        if (star > 3) {
            starView3.setImageResource(R.drawable.call_star_color);
        }

        if (star > 4) {
            starView4.setImageResource(R.drawable.call_star_color);
        }

        if (star > 4) {
            starView0.setVisibility(VISIBLE);
            starView1.setVisibility(VISIBLE);
            starView2.setVisibility(VISIBLE);
            starView3.setVisibility(VISIBLE);
            starView4.setVisibility(VISIBLE);
        } else if (star == 4) {
            starView4.setVisibility(showEmptyStars ? VISIBLE : GONE);
        } else if (star == 3) {
            starView3.setVisibility(showEmptyStars ? VISIBLE : GONE);
            starView4.setVisibility(showEmptyStars ? VISIBLE : GONE);
        } else if (star == 2) {
            starView2.setVisibility(showEmptyStars ? VISIBLE : GONE);
            starView3.setVisibility(showEmptyStars ? VISIBLE : GONE);
            starView4.setVisibility(showEmptyStars ? VISIBLE : GONE);
        } else if (star == 1) {
            starView1.setVisibility(showEmptyStars ? VISIBLE : GONE);
            starView2.setVisibility(showEmptyStars ? VISIBLE : GONE);
            starView3.setVisibility(showEmptyStars ? VISIBLE : GONE);
            starView4.setVisibility(showEmptyStars ? VISIBLE : GONE);
        } else if (star == 0) {
            starView0.setVisibility(showEmptyStars ? VISIBLE : GONE);
            starView1.setVisibility(showEmptyStars ? VISIBLE : GONE);
            starView2.setVisibility(showEmptyStars ? VISIBLE : GONE);
            starView3.setVisibility(showEmptyStars ? VISIBLE : GONE);
            starView4.setVisibility(showEmptyStars ? VISIBLE : GONE);
        }
    }
}
