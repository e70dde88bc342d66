// Stand-in for MarqueeView (com.sunfusheng.marqueeview, served by no registry here): only the member the
// appointment study-plan dialog calls (startWithList), written from that caller.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/** Shows the given items one line at a time, flipping to the next every few seconds. */
public class MarqueeView<T> extends ViewFlipper {
    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    /** Replaces the shown items with one text line per item and starts flipping when there is more than one. */
    public void startWithList(List<T> items) {
        stopFlipping();
        removeAllViews();
        if (items == null) {
            return;
        }
        for (T item : items) {
            TextView line = new TextView(getContext());
            line.setSingleLine(true);
            line.setText(item instanceof CharSequence ? (CharSequence) item : String.valueOf(item));
            addView(line);
        }
        if (items.size() > 1) {
            startFlipping();
        }
    }
}
