/*
 * Turns a text view into a long-pressable message bubble. Non-empty text is passed through
 * SpanHelper before display, and link taps are handled by LinkMovementMethod. A long press inside
 * an Activity opens an XCEditSheet with a copy entry followed by any entries in extraItems.
 * Choosing copy logs an analytics event and puts the view's text on the clipboard. Any other
 * choice is forwarded as its type code to the OnTagSelectedListener registered through
 * setOnTagSelected.
 */
package cn.obvalia.talk.utils.widgets;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;

import cn.cydevex.ui.widget.XCEditSheet;
import cn.obvalia.talk.R;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.clipboard.ClipboardUtil;
import cn.obvalia.talk.utils.text.SpanHelper;

import java.util.ArrayList;

public class CopyableTextView extends AppCompatTextView implements View.OnLongClickListener {

    /**
     * Extra sheet entries, shown below the copy entry in list order. Their types share one code
     * space with copy, so an entry whose type is 0 would run the copy branch instead of reaching
     * the listener.
     */
    private ArrayList<EditItem> extraItems = new ArrayList<>();

    private OnTagSelectedListener tagSelectedListener;

    public CopyableTextView(Context context) {
        this(context, null);
    }

    public CopyableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CopyableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.item_click_selector);
        // The view is its own long-click listener, so onLongClick below decides whether a long
        // press is consumed.
        setOnLongClickListener(this);

        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private class EditItem {
        public int getType() {
            return type;
        }

        public String getLabel() {
            return label;
        }

        private int type;
        private String label;
    }

    @Override
    public boolean onLongClick(View v) {
        // The sheet needs an Activity to attach to. Returning false leaves the long press
        // unconsumed, so other handling can still act on it.
        if (!(getContext() instanceof Activity)) {
            return false;
        }

        ArrayList<XCEditSheet.EditItem> items = new ArrayList<>();
        // Copy is always the first entry, with result code 0, which onEditItemSelected checks for
        // below.
        items.add(new XCEditSheet.EditItem(0, getContext().getString(R.string.copy)));

        for (EditItem item : extraItems) {
            items.add(new XCEditSheet.EditItem(item.getType(), item.getLabel()));
        }

        XCEditSheet.showSheet((Activity) getContext(), null, items, new XCEditSheet.OnEditItemSelectedListener() {
            @Override
            public void onEditItemSelected(int resultCode) {
                if (resultCode == 0) {
                    EventTracker.onEvent(getContext(), "message_tab", "复制消息");
                    ClipboardUtil.copy(getContext(), getText());
                } else if (null != tagSelectedListener) {
                    tagSelectedListener.onTagSelected(resultCode);
                }
            }
        });

        // Returning true consumes the long press once the sheet has been requested.
        return true;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        CharSequence tag = text;
        // Null or empty text is passed to super unchanged. Anything else goes through toString()
        // first, so spans already on the incoming CharSequence are not carried into SpanHelper's
        // result.
        if (!TextUtils.isEmpty(text)) {
            tag = SpanHelper.toSpannable(text.toString());
        }
        super.setText(tag, type);
    }

    public interface OnTagSelectedListener {
        void onTagSelected(int tag);
    }

    public void setOnTagSelected(OnTagSelectedListener listener) {
        tagSelectedListener = listener;
    }
}
