/*
 * A RelativeLayout subclass whose only constructor passes a null context.
 */
package cn.cydevex.ui.widget;

import android.widget.RelativeLayout;

public class LoadFailView extends RelativeLayout {
    protected LoadFailView() {
        super(null);
    }
}
