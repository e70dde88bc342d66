/*
 * Clickable text span that forwards taps to an optional View.OnClickListener and lets the caller
 * choose whether the linked text is underlined.
 */
package com.obvalia.talk.baseservice.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;

public class RendaVelClickableSpan extends ClickableSpan {

    private View.OnClickListener listener;
    private boolean underlined = false;

    /**
     * Package-private, so instances are created only from code in this package; a null listener is
     * allowed.
     */
    RendaVelClickableSpan(View.OnClickListener listener, boolean underlined) {
        this.listener = listener;
        this.underlined = underlined;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(@NonNull View widget) {
        // The listener is optional; the tracking call below still runs when it is null.
        if (listener != null) {
            listener.onClick(widget);
        }
        SensorsDataAutoTrackHelper.F(widget);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Keeps ClickableSpan's default link styling and then overrides only the underline.
        super.updateDrawState(ds);
        ds.setUnderlineText(underlined);
    }
}
