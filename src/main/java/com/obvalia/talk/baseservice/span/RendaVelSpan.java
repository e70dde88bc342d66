/*
 * A clickable text span that keeps ClickableSpan's link colour but drops its underline. On a tap
 * it passes the widget, its SpanContentType and the text it was built with to a listener.
 */
package com.obvalia.talk.baseservice.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 不带下划线的可点击span，点击时回调内容及其类型
 */
public class RendaVelSpan extends ClickableSpan {

    private String text;
    private RendaVelSpanClickListener listener;
    private SpanUtils.SpanContentType contentType;

    private RendaVelSpan() {
    }

    /**
     * Package-private, so spans are made through SpanUtils. The listener may be null; clicks then
     * do nothing.
     */
    RendaVelSpan(String text, SpanUtils.SpanContentType type, RendaVelSpanClickListener listener) {
        this();
        this.text = text;
        this.listener = listener;
        this.contentType = type;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (null != listener) {
            listener.onSpanClick(widget, this.contentType, this.text);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    public interface RendaVelSpanClickListener {
        void onSpanClick(View widget, SpanUtils.SpanContentType type, String content);
    }
}
