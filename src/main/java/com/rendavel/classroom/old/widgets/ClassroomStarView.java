/*
 * A row of five star icons that shows how many stars a member has earned. setStars lights the
 * first count icons and shows or hides the unlit slots depending on showUnfilled. lightNextStar
 * animates the slot that matches the stored count, and getNextStarPoint finds the slot after it so
 * a flying star can target it. The frame's own background is passed on to an inner view.
 */
package com.rendavel.classroom.old.widgets;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.rendavel.classroom.R;
import com.rendavel.classroom.old.classroomtasks.ClassroomStarAnimationUtils;

public class ClassroomStarView extends FrameLayout {

    private ImageView starIcon1;
    private ImageView starIcon2;
    private ImageView starIcon3;
    private ImageView starIcon4;
    private ImageView starIcon5;

    /**
     * 已获得的小星星数量
     **/
    private int starCount;

    /**
     * 小星星背景，用来统一设置小星星大背景
     */
    private View starBackground;

    /**
     * 当前的小星星背景，绘制为背景图
     */
    private Drawable backgroundDrawable;

    /**
     * 是否显示未点亮的小星星，默认显示
     */
    private boolean showUnfilled;

    public ClassroomStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassroomStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
        // View's constructor may already have called the overridden setBackground for an XML
        // background; that value went into backgroundDrawable while starBackground was still null.
        // Fields without initializers keep that value, so findViews can apply it here.
        findViews();

        starCount = 0;
        // Unlit slots are shown by default.
        showUnfilled = true;
    }

    /**
     * Slots are numbered 1 to 5; any other index gives null.
     */
    private ImageView getStarView(int starIndex) {
        if (starIndex == 1) {
            return starIcon1;
        } else if (starIndex == 2) {
            return starIcon2;
        } else if (starIndex == 3) {
            return starIcon3;
        } else if (starIndex == 4) {
            return starIcon4;
        } else if (starIndex == 5) {
            return starIcon5;
        }

        return null;
    }

    /**
     * 绘制布局
     *
     * @param context 上下文
     */
    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.K, this);
    }

    /**
     * 获取控件
     */
    private void findViews() {
        starIcon1 = (ImageView) findViewById(R.id.g1);
        starIcon2 = (ImageView) findViewById(R.id.h1);
        starIcon3 = (ImageView) findViewById(R.id.i1);
        starIcon4 = (ImageView) findViewById(R.id.j1);
        starIcon5 = (ImageView) findViewById(R.id.k1);
        starBackground = findViewById(R.id.s);
        if (backgroundDrawable != null && starBackground != null) {
            starBackground.setBackground(backgroundDrawable);
        }
    }

    /**
     * 点亮第 starCount 个星星并播放动画
     */
    public void lightNextStar() {
        // Uses starCount itself as a 1-based slot, so the caller raises the count first:
        // setStars(3) followed by lightNextStar animates the third star.
        ImageView starIcon = getStarView(starCount);
        starIcon.setImageResource(R.drawable.g);
        ClassroomStarAnimationUtils.INSTANCE.scaleAnimationStar(getContext(), starIcon);
    }

    /**
     * 获取下一个点亮星星的坐标
     *
     * @return 下一个星星坐标
     */
    @Nullable
    public Point getNextStarPoint() {
        // The next slot is count + 1, so with five stars there is none and null is returned. For
        // an icon with left 40 and right 80 in a row whose left is 200, x = 260; y is the icon's
        // bottom edge.
        ImageView starIcon = getStarView(starCount + 1);
        if (starIcon == null) {
            return null;
        }

        Point leftTop = new Point();
        leftTop.x = getLeft() + (starIcon.getLeft() + starIcon.getRight()) / 2;
        leftTop.y = getTop() + starIcon.getBottom();
        return leftTop;
    }

    @Override
    public void setBackground(Drawable drawable) {
        // Stored so that findViews can apply a drawable set before the lookup; the frame itself
        // does not get this background.
        backgroundDrawable = drawable;
        if (starBackground != null) {
            starBackground.setBackground(drawable);
        }
    }

    /**
     * Shows the stars of the count last set.
     */
    public void refresh() {
        setStars(starCount);
    }

    /**
     * 根据奖励的星星数量显示小星星
     * 5：全部点亮
     * 4：点亮4个，剩余一个是未点亮的小星星
     * 3：点亮3个，剩余二个是未点亮的小星星
     * 2：点亮2个，剩余三个是未点亮的小星星
     * 1：点亮1个，剩余四个是未点亮的小星星
     * 0：未点亮
     *
     * @param count 奖励星星数
     */
    public void setStars(int count) {
        starCount = count;
        // Each check only applies the lit image; nothing here sets the unlit one.
        if (count > 0) {
            starIcon1.setImageResource(R.drawable.g);
        }

        if (count > 1) {
            starIcon2.setImageResource(R.drawable.g);
        }

        if (count > 2) {
            starIcon3.setImageResource(R.drawable.g);
        }

        if (count > 3) {
            starIcon4.setImageResource(R.drawable.g);
        }

        if (count > 4) {
            starIcon5.setImageResource(R.drawable.g);
        }

        // Counts above 4 show all five slots. For 0 to 4, only the slots after count follow
        // showUnfilled and the lower slots keep their visibility; for example, count 2 with
        // showUnfilled false hides slots 3 to 5. Negative counts match no branch and change
        // nothing.
        if (count > 4) {
            starIcon1.setVisibility(VISIBLE);
            starIcon2.setVisibility(VISIBLE);
            starIcon3.setVisibility(VISIBLE);
            starIcon4.setVisibility(VISIBLE);
            starIcon5.setVisibility(VISIBLE);
        } else if (count == 4) {
            starIcon5.setVisibility(showUnfilled ? VISIBLE : GONE);
        } else if (count == 3) {
            starIcon4.setVisibility(showUnfilled ? VISIBLE : GONE);
            starIcon5.setVisibility(showUnfilled ? VISIBLE : GONE);
        } else if (count == 2) {
            starIcon3.setVisibility(showUnfilled ? VISIBLE : GONE);
            starIcon4.setVisibility(showUnfilled ? VISIBLE : GONE);
            starIcon5.setVisibility(showUnfilled ? VISIBLE : GONE);
        } else if (count == 1) {
            starIcon2.setVisibility(showUnfilled ? VISIBLE : GONE);
            starIcon3.setVisibility(showUnfilled ? VISIBLE : GONE);
            starIcon4.setVisibility(showUnfilled ? VISIBLE : GONE);
            starIcon5.setVisibility(showUnfilled ? VISIBLE : GONE);
        } else if (count == 0) {
            starIcon1.setVisibility(showUnfilled ? VISIBLE : GONE);
            starIcon2.setVisibility(showUnfilled ? VISIBLE : GONE);
            starIcon3.setVisibility(showUnfilled ? VISIBLE : GONE);
            starIcon4.setVisibility(showUnfilled ? VISIBLE : GONE);
            starIcon5.setVisibility(showUnfilled ? VISIBLE : GONE);
        }
    }
}
