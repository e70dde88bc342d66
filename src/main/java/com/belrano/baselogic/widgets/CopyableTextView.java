/*
 * A text view for message text that rebuilds its content with SpanUtils, makes links clickable and
 * offers a long-press action sheet. The sheet always lists a copy entry with id 0, followed by any
 * key items. Choosing copy reports an analytics event and puts the text on the clipboard. Any
 * other id is passed to the OnTagSelected listener, if one is set.
 */
package com.belrano.baselogic.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.cydevex.ui.widget.XCEditSheet;

import com.belrano.baselogic.utils.ClipboardUtil;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.span.SpanUtils;

import java.util.ArrayList;

public class CopyableTextView extends AppCompatTextView implements View.OnLongClickListener {

    private ArrayList<KeyItem> keyItems = new ArrayList<>();

    public CopyableTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The selector background gives press feedback. LinkMovementMethod is what lets clickable
     * spans react to taps.
     */
    public CopyableTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        setBackgroundResource(R.drawable.item_click_selector);
        setOnLongClickListener(this);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onLongClick(View view) {
        // The action sheet needs an Activity to show in. Returning false leaves the long press
        // unconsumed when the view's context is not an Activity.
        if (!(getContext() instanceof Activity)) {
            return false;
        }

        ArrayList<XCEditSheet.Item> items = new ArrayList<>();
        items.add(new XCEditSheet.Item(0, getContext().getString(R.string.copy)));

        // Key items follow the copy entry in list order.
        for (KeyItem item: keyItems) {
            items.add(new XCEditSheet.Item(item.getItemId(), item.getLabel()));
        }
        XCEditSheet.show((Activity)getContext(), null, items, this::handleMenuItem);
        return true;
    }

    public void setOnTagSelected(OnTagSelected onTagSelected) {
        this.tagListener = onTagSelected;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null or empty text passes through unchanged. Other text is reduced to a plain string and
        // rebuilt as a spannable, so any spans on the incoming text are replaced by those that
        // SpanUtils produces.
        if (!TextUtils.isEmpty(text)) {
            text = SpanUtils.buildSpannable(getContext(), text.toString());
        }

        super.setText(text, type);
    }

    private static class KeyItem {
        public String getLabel() {
            return label;
        }

        public int getItemId() {
            return itemId;
        }

        private String label;
        private int itemId;
    }

    /**
     * Id 0 always means copy, so key items must use other ids. If no listener is set, tag choices
     * are ignored.
     */
    private void handleMenuItem(int itemId) {
        if (itemId == 0) {
            UMAnalyticsHelper.reportEvent(getContext(), "Msg_List", "复制消息");
            // getText returns the spanned text built in setText.
            ClipboardUtil.copy(getContext(), getText());
        }
        else {
            if (null != tagListener) {
                tagListener.onTagSelected(itemId);
            }
        }
    }

    private OnTagSelected tagListener;

    public interface OnTagSelected {
        void onTagSelected(int itemId);
    }
}
