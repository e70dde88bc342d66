/*
 * Clickable text span that carries a URL string and, when tapped, hands both the tapped view and
 * that URL to a callback rather than acting on the URL itself; the linked text is always drawn
 * without an underline.
 */
package com.obvalia.talk.baseservice.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;

public class RendaVelUrlSpan extends ClickableSpan {
    /**
     * Receives the span's stored URL together with the view that was tapped.
     */
    public interface RendaVelUrlSpanClickListener {
        void onUrlClick(View widget, String url);
    }

    private String url;
    private RendaVelUrlSpanClickListener clickListener;

    private RendaVelUrlSpan() {

    }
    /**
     * Package-private; the URL is stored exactly as given and reaches the callback unchanged.
     */
    RendaVelUrlSpan(String url, @NonNull RendaVelUrlSpanClickListener clickListener) {
        this();
        this.url = url;
        this.clickListener = clickListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(@NonNull View widget) {
        if (null != clickListener) {
            clickListener.onUrlClick(widget, url);
        }
        SensorsDataAutoTrackHelper.F(widget);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // Always off, whatever the inherited default, so URL text keeps the link colour but shows
        // no underline.
        ds.setUnderlineText(false);
    }
}
