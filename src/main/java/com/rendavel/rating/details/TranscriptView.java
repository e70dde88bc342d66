/*
 * Shows one score against an average as a card with a title, the score, and a trend line whose
 * colour and icon depend on how the two values compare. The constructor inflates the layout into
 * this FrameLayout and looks up its child views, so the setters work right after construction.
 * Each card has an expanded and a collapsed form, switched by setExpanded, and setTitle fills both
 * title text views.
 */
package com.rendavel.rating.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rendavel.rating.R;

public class TranscriptView extends FrameLayout {
    private TextView scoreView;
    private TextView averageView;
    private TextView trendView;
    private TextView titleView;
    private TextView nameView;

    private View expandedView;
    private View collapsedView;

    public TranscriptView(Context context) {
        this(context, null);
    }

    public TranscriptView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranscriptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs);
        getViews();
    }

    /**
     * Called from the constructor and left protected, so a subclass can inflate a different
     * layout, but that layout must contain every id that getViews looks up.
     */
    protected void initLayout(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.s, this);
    }

    protected void getViews() {
        titleView = findViewById(R.id.D0);
        nameView = findViewById(R.id.q0);
        scoreView = findViewById(R.id.v0);
        averageView = findViewById(R.id.p0);
        trendView = findViewById(R.id.e0);
        expandedView = findViewById(R.id.G0);
        collapsedView = findViewById(R.id.I0);
    }

    public void bindScore(float score, float average) {
        // Colour and icon reflect the comparison only when both values are nonzero: an average
        // above the score picks one colour and icon set, below picks another, and equal a third.
        // For example, score 4.2 with average 4.5 takes the first branch.
        if (average != 0 && score != 0) {
            trendView.setText(getContext().getString(R.string.y, average + ""));
            if (average > score) {
                scoreView.setTextColor(getContext().getResources().getColor(R.color.a));
                averageView.setTextColor(getContext().getResources().getColor(R.color.a));
                trendView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.c, 0, 0, 0);
            } else if (average < score) {
                scoreView.setTextColor(getContext().getResources().getColor(R.color.c));
                averageView.setTextColor(getContext().getResources().getColor(R.color.c));
                trendView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.d, 0, 0, 0);
            } else {
                scoreView.setTextColor(getContext().getResources().getColor(R.color.b));
                averageView.setTextColor(getContext().getResources().getColor(R.color.b));
                trendView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.b, 0, 0, 0);
            }
        } else {
            scoreView.setTextColor(getContext().getResources().getColor(R.color.h));
            averageView.setTextColor(getContext().getResources().getColor(R.color.h));
            trendView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // If either value is zero, the neutral colour is used and the icon is removed. The
            // trend text still shows the average unless the average itself is zero.
            if (average == 0) {
                trendView.setText(getContext().getString(R.string.z));
            } else {
                trendView.setText(getContext().getString(R.string.y, average + ""));
            }
        }

        // A zero score shows -- in both score views instead of 0.0.
        if (score == 0) {
            scoreView.setText("--");
            averageView.setText("--");
        } else {
            scoreView.setText(score + "");
            averageView.setText(score + "");
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
        nameView.setText(title);
    }

    public void setExpanded(boolean expanded) {
        if (expanded) {
            expandedView.setVisibility(VISIBLE);
            collapsedView.setVisibility(GONE);
        } else {
            expandedView.setVisibility(GONE);
            collapsedView.setVisibility(VISIBLE);
        }
    }
}
