/*
 * A text view that renders its text through SpanBuilder and, on a long press inside an Activity,
 * shows an XCEditSheet offering a copy action plus any extra menu entries. Choosing copy puts the
 * view's current text on the clipboard and logs an analytics event. Any other choice is passed by
 * id to the OnTagSelectedListener.
 */
package com.obvalia.talk.baseui.widgets;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;

import cn.cydevex.ui.widget.XCEditSheet;

import com.obvalia.analytics.AnalyticsHelper;
import com.obvalia.talk.baseui.R;
import com.obvalia.talk.baseui.utils.clipboard.ClipboardUtil;
import com.obvalia.talk.baseui.utils.text.SpanBuilder;

import java.util.ArrayList;

public class CopyableTextView extends AppCompatTextView implements View.OnLongClickListener {
    private OnTagSelectedListener tagListener;
    private ArrayList<MenuItem> menuItems = new ArrayList<>();

    public CopyableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // LinkMovementMethod lets spans built by SpanBuilder respond to taps, and the selector
        // background gives press feedback.
        setBackgroundResource(R.drawable.item_click_selector);
        setOnLongClickListener(this);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public CopyableTextView(Context context) {
        this(context, null);
    }

    public CopyableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Consumes the long press only when the context is an Activity, because the sheet is shown on
     * one; otherwise it returns false. Id 0 is reserved for copy, so an extra item with id 0 would
     * also act as copy.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean result = false;

        if (getContext() instanceof Activity) {
            ArrayList<XCEditSheet.Item> editSheets = new ArrayList<>();
            editSheets.add(new XCEditSheet.Item(0, getContext().getString(R.string.copy)));
            for (MenuItem menuItem : menuItems) {
                editSheets.add(new XCEditSheet.Item(menuItem.getId(), menuItem.getLabel()));
            }
            XCEditSheet.show((Activity) getContext(), null, editSheets, i -> {
                if (i == 0) {
                    AnalyticsHelper.onEvent(getContext(), "Msg_List", "复制消息");
                    ClipboardUtil.copy(getContext(), getText());
                } else if (tagListener != null) {
                    tagListener.onSelected(i);
                }
            });
            result = true;
        }

        return result;
    }

    /**
     * All text set here is rebuilt through SpanBuilder, while null or empty text passes through
     * unchanged. Because the conversion uses text.toString(), spans on the incoming text are not
     * carried over.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        CharSequence finalText = text;
        if (!TextUtils.isEmpty(text)) {
            finalText = SpanBuilder.build(getContext(), text.toString());
        }
        super.setText(finalText, type);
    }

    public void setOnTagSelected(OnTagSelectedListener tagSelected) {
        this.tagListener = tagSelected;
    }

    public interface OnTagSelectedListener {
        void onSelected(int tagId);
    }

    /**
     * Pairs a sheet item id with its label; the id is what onSelected receives.
     */
    private class MenuItem {
        private int id;
        private String label;

        public int getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }
    }
}
