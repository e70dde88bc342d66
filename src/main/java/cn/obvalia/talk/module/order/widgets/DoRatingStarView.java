/*
 * Shows five star views on a 0–10 rating scale, where each star is worth two points. setRating
 * selects the first floor(rating / 2) stars. A click on a star sets the rating to twice its
 * position, but only while modification is allowed.
 */
package cn.obvalia.talk.module.order.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.AppResources;

public class DoRatingStarView extends FrameLayout implements View.OnClickListener {

    private View[] stars = new View[5];
    private double rating;
    private boolean canModify;

    public DoRatingStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(AppResources.Layout.view_star_do_rating, this);
        stars[0] = findViewById(AppResources.Id.star0);
        stars[1] = findViewById(AppResources.Id.star1);
        stars[2] = findViewById(AppResources.Id.star2);
        stars[3] = findViewById(AppResources.Id.star3);
        stars[4] = findViewById(AppResources.Id.star4);
        for (int i = 0; i < 5; i ++) {
            stars[i].setOnClickListener(this);
        }
        // Rows start editable; setCanModify(false) locks them without changing the current rating.
        canModify = true;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;

        // Odd or fractional ratings round down, so 7 selects three stars and 1.9 selects none.
        int star_count = (int) (this.rating / 2.0);
        for (int i = 0; i < 5; i++) {
            stars[i].setSelected(i < star_count);
        }
    }

    public void setCanModify(boolean can) {
        canModify = can;
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        // The click is tracked even when the row is locked.
        AutoClickHelper.trackClick(v);
        if (canModify) {
            for (int i = 0; i < 5; i++) {
                if (v == stars[i]) {
                    // The third star (i = 2) sets the rating to 6, which selects stars 0–2.
                    setRating((i + 1) * 2);
                }
            }
        }
    }
}
