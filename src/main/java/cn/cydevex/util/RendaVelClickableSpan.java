/*
 * Clickable span that forwards clicks to an optional listener, with caller-chosen color and
 * underline.
 */
package cn.cydevex.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class RendaVelClickableSpan extends ClickableSpan {
    private final View.OnClickListener listener;
    private final boolean underline;
    private final int linkColor;

    public RendaVelClickableSpan(View.OnClickListener listener, boolean underline, int linkColor) {
        this.listener = listener;
        this.underline = underline;
        this.linkColor = linkColor;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // A zero color keeps the paint's existing link color. The color is set before super so the
        // base class draws the text in it, and the underline is set after super, overriding its
        // default underline.
        if (linkColor != 0) {
            ds.linkColor = linkColor;
        }
        super.updateDrawState(ds);
        ds.setUnderlineText(underline);
    }
}
