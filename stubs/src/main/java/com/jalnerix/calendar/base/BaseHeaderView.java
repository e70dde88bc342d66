// Stand-in for the part of the jalnerix calendar library (com.jalnerix.calendar) that the project does not hold:
// the header base class its DefaultHeaderView extends, with only the members that view uses.
package com.jalnerix.calendar.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/** The calendar's title bar: shows its layout, the month, and the arrows to the months before and after. */
public abstract class BaseHeaderView extends FrameLayout {

    /** Told when an arrow is tapped. */
    public interface OnHeaderListener {
        void onPrev();

        void onNext();
    }

    protected OnHeaderListener listener;

    public BaseHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews();
    }

    public void setListener(OnHeaderListener listener) {
        this.listener = listener;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    public abstract void handlePrevNext(boolean showPrev, boolean showNext);

    public abstract void updateTitle(int year, int month);
}
