/*
 * Clickable text span that forwards clicks to an optional listener, reports each click to the
 * tracking helper, and sets its own link color and underline.
 */
package cn.cydevex.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;

public class RendaVelClickableSpan extends ClickableSpan {
    private View.OnClickListener clickListener;
    private boolean underlined;
    private int linkColor;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (null != clickListener) {
            clickListener.onClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        // Zero means no custom color, so the paint keeps its existing link color.
        if (0 != linkColor) {
            ds.linkColor = linkColor;
        }
        super.updateDrawState(ds);
        // Applied after super, which turns underlining on, so this flag decides the final state.
        ds.setUnderlineText(underlined);
    }
}
