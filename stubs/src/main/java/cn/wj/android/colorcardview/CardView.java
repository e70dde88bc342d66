// Stand-in for the cn.wj.android colour card view (cn.wj.android.colorcardview), not served by Maven Central: only the members this app calls.
package cn.wj.android.colorcardview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame that holds the card's content. */
public class CardView extends FrameLayout {
    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
