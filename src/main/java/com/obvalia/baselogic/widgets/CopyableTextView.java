/*
 * A text view whose long press, when its context is an Activity, opens an XCEditSheet listing a
 * copy entry followed by the keyItems entries. The chosen value goes to handleMenuItem, which logs
 * an analytics event and copies the text for 0, and hands anything else to the OnTagSelected
 * listener. setText turns non-empty text into router-aware links, and the LinkMovementMethod set
 * in the constructor lets taps reach them.
 */
package com.obvalia.baselogic.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cn.cydevex.ui.widget.XCEditSheet;

import com.obvalia.baselogic.utils.ClipboardUtil;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.span.SpanUtils;

import java.util.ArrayList;

/**
 * 组合控件：可复制文本信息
 */

public class CopyableTextView extends AppCompatTextView implements View.OnLongClickListener {
    /**
     * Extra sheet entries, appended after the copy entry in list order.
     */
    private ArrayList<KeyItem> keyItems = new ArrayList<>();

    /**
     * When null, choosing any entry other than copy does nothing.
     */
    private OnTagSelected tagSelectedListener;

    public CopyableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CopyableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.D);
        setOnLongClickListener(this);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static class KeyItem {

        private String label;
        private int code;

        public String getLabel() {
            return label;
        }

        public int getCode() {
            return code;
        }
    }

    private void handleMenuItem(int itemIndex) {
        // The copy entry is built with id 0 and is also listed first, so 0 picks copy whether the
        // sheet reports an id or a position.
        if (itemIndex == 0) {
            UMAnalyticsHelper.onEvent(getContext(), "Msg_List", "复制消息");
            ClipboardUtil.copyText(getContext(), getText());
        } else {
            if (tagSelectedListener != null) {
                tagSelectedListener.onItemSelected(itemIndex);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The sheet needs an Activity; returning false leaves the long press unconsumed.
        if (!(getContext() instanceof Activity)) {
            return false;
        }

        ArrayList<XCEditSheet.Item> items = new ArrayList<>();
        items.add(new XCEditSheet.Item(0, getContext().getString(R.string.h)));
        for (KeyItem item : keyItems) {
            items.add(new XCEditSheet.Item(item.getCode(), item.getLabel()));
        }

        XCEditSheet.show((Activity) getContext(), null, items, this::handleMenuItem);
        return true;
    }

    public void setOnTagSelected(OnTagSelected listener) {
        tagSelectedListener = listener;
    }


    @Override
    public void setText(CharSequence content, BufferType type) {
        // Null or empty text is passed through as is; other text is flattened with toString, which
        // drops any spans the caller supplied, before it is linkified.
        super.setText(!TextUtils.isEmpty(content) ? SpanUtils.linkifyUrlsWithRouter(getContext(), content.toString()) : content, type);
    }

    public interface OnTagSelected {
        void onItemSelected(int index);
    }
}
