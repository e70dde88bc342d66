/*
 * Search field styled as a navigation bar. It overrides the bar's init and view-lookup hooks to
 * inflate its own layout with an EditText, a divider and right-hand items, and it ignores the
 * bar's XML attributes. Callers drive it through setters that wrap the input: hint, text,
 * watchers, editor actions, editability and keyboard hiding. setSearchMode, setRightText and
 * setRightImageResource toggle the divider, the right icon and the input's search icon.
 */
package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.talk.baselogic.R;

/**
 * 搜索框自定义
 * (Moved from cn/obvalia/talk/utils/widgets, which nothing built imports, to the package its callers
 * import, onto this package's NavigationBar: its init and views go by that bar's names.)
 */

public class SearchBar extends NavigationBar {
    private EditText searchInput;
    private View divider;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_search_bar, this);
        getViews();
        if (null != attrs) {
            applyAttributes(context, attrs);
        }
    }

    @Override
    protected void getViews() {
        // container, backImageView, rightContainer and rightTextView are inherited fields, filled
        // here from this layout's ids.
        container = findViewById(R.id.vgContent);
        backImageView = (ImageView) findViewById(R.id.ivBack);
        rightContainer = findViewById(R.id.vgRight);
        searchInput = (EditText) findViewById(R.id.etInput);
        divider = findViewById(R.id.dividerExtend);
        rightTextView = (TextView) findViewById(R.id.tvRight);
    }

    @Override
    protected void applyAttributes(Context ctx, AttributeSet attrs) {
        // No styleable attribute is read. The divider starts hidden whether or not attrs are
        // given.
        divider.setVisibility(GONE);
    }

    /** Whether the text can be typed in. */
    public void setEditable(boolean editable) {
        // All three flags are changed together so that a disabled input cannot take focus by touch
        // either.
        searchInput.setEnabled(editable);
        searchInput.setFocusable(editable);
        searchInput.setFocusableInTouchMode(editable);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        searchInput.setOnEditorActionListener(listener);
    }

    public void setHint(String hint) {
        // Null and empty hints both end up as "".
        if (TextUtils.isEmpty(hint)) {
            searchInput.setHint("");
        } else {
            searchInput.setHint(hint);
        }
    }

    public String getText() {
        return searchInput.getText().toString();
    }

    public void setText(String text) {
        searchInput.setText(text);
    }

    public void clearText() {
        searchInput.setText("");
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        // A null watcher is ignored rather than registered.
        if (null != textWatcher) {
            searchInput.addTextChangedListener(textWatcher);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Clicks are routed to the right container. The bar itself does not receive the listener.
        rightContainer.setOnClickListener(l);
    }

    public void setSearchMode(boolean isSearchMode) {
        // In both modes the divider is shown. Search mode hides the right icon and puts a search
        // icon at the left of the input, and the other mode shows the right icon and removes the
        // input's drawables.
        if (isSearchMode) {
            findViewById(R.id.ivRight).setVisibility(GONE);
            this.divider.setVisibility(VISIBLE);
            searchInput.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.search_icon, 0, 0, 0);
        } else {
            findViewById(R.id.ivRight).setVisibility(VISIBLE);
            this.divider.setVisibility(VISIBLE);
            searchInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public void setRightImageResource(int resId) {
        // ivRight is looked up by id on each call. 0 hides it, and any other id sets the image and
        // shows it.
        if (resId == 0) {
            findViewById(R.id.ivRight).setVisibility(GONE);
        } else {
            ((ImageView) findViewById(R.id.ivRight)).setImageResource(resId);
            findViewById(R.id.ivRight).setVisibility(VISIBLE);
        }
    }

    public void hideKeyboard(Context context) {
        AndroidPlatformUtil.hideKeyboardForView(context, searchInput);
    }

    @Override
    public void setRightText(String rightButtonText) {
        // The text view stays visible either way. Empty or null text clears it and shows the
        // divider, while non-empty text sets it and hides the divider.
        if (TextUtils.isEmpty(rightButtonText)) {
            rightTextView.setText("");
            this.divider.setVisibility(VISIBLE);
        } else {
            rightTextView.setText(rightButtonText);
            this.divider.setVisibility(GONE);
        }
    }
}
