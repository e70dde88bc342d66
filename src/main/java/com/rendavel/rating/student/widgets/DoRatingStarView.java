/*
 * Shows a five-star control on a 0–10 scale in which each star is worth two points. Tapping a star
 * sets the rating through setRating, which selects the stars below half the rating. Taps are
 * ignored after setCanModify(false).
 */
package com.rendavel.rating.student.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.rendavel.rating.R;

public class DoRatingStarView extends FrameLayout implements View.OnClickListener {

    private final View[] stars = new View[5];
    private boolean canModify;
    private double rating;

    public DoRatingStarView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.r, this);
        stars[0] = findViewById(R.id.K);
        stars[1] = findViewById(R.id.L);
        stars[2] = findViewById(R.id.M);
        stars[3] = findViewById(R.id.N);
        stars[4] = findViewById(R.id.O);
        for(int i = 0; i < 5; i++){
            stars[i].setOnClickListener(this);
        }
        // The stars accept taps until a caller disables them.
        canModify = true;
    }

    public double getRating() {
        return rating;
    }

    @Override
    public void onClick(View v) {
        if(!canModify){
            return;
        }
        for(int i = 0; i < 5; i++){
            if(v == stars[i]){
                // Tapping the third star (i = 2) sets the rating to 6, which selects stars 0 to 2.
                setRating((i + 1) * 2);
            }
        }
    }

    public void setCanModify(boolean canModify) {
        this.canModify = canModify;
    }

    public void setRating(double rating) {
        this.rating = rating;
        // The cast truncates, so 7 selects three stars and 1.9 selects none, while the exact value
        // is still returned by getRating.
        int currentStar = (int) (rating / 2);
        for(int i = 0; i < 5; i++){
            stars[i].setSelected(i < currentStar);
        }
    }
}
