/*
 * Labeled field built from an inflated layout holding a title, a read-only TextView, an EditText
 * and a right-side image. The constructor inflates the layout, reads XML attributes, looks up the
 * children and then configures them; setup depends on that order because it uses both the views
 * and the attribute values. The writable flag decides which text view is shown, and so which one
 * setText, setHint and getText use; setWritable moves the content across when the flag changes.
 * One TextWatcher attached to both text views forwards every change to the optional listener.
 */
package com.obvalia.talk.baseui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.DimenRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import com.obvalia.talk.baseui.R;
import com.obvalia.utils.DisplayUtils;

public class TextInputView extends FrameLayout {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    private TextView textView;
    private EditText editText;
    private TextView titleView;
    private ImageView drawableRight;

    private String leftTitle = "";
    private String hint = "";
    private boolean singleLine;
    /**
     * writable stays false unless XML attributes are supplied, in which case it defaults to true.
     */
    private boolean writable;

    private OnTextChangeListener textChangeListener;

    public TextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // inflate3 must run first so that findViewById in getViews can find the children.
        this.inflate3(context, attrs);
        this.getViews();
        this.setup();
    }

    protected void inflate3(Context context, AttributeSet attrs) {
        // Passing this as root attaches the inflated children directly to this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.view_text, this);
        if (attrs != null){
            this.readAttributes(context, attrs);
        }
    }

    protected void getViews() {
        this.titleView = (TextView) findViewById(R.id.tvTitle);
        this.textView = (TextView) this.findViewById(R.id.tvText);
        this.editText = (EditText)this.findViewById(R.id.etInput);
        this.drawableRight = (ImageView) this.findViewById(R.id.imvDrawableRight);
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextInputView);
        if (typedArray != null) {
            // getText and getString return null for an omitted attribute, replacing the empty
            // defaults; TextView shows null text as empty.
            this.hint = (String)typedArray.getText(R.styleable.TextInputView_hint);
            this.leftTitle = typedArray.getString(R.styleable.TextInputView_left_title);
            this.singleLine = typedArray.getBoolean(R.styleable.TextInputView_singleLine, false);
            this.writable = typedArray.getBoolean(R.styleable.TextInputView_writable, true);
        }
        // recycle returns the array to the shared pool, so no reads may follow it.
        typedArray.recycle();
    }

    private void setup() {
        titleView.setText(leftTitle);
        // Only one of the two text views is visible at a time; the writable flag picks which one
        // receives text and hint. Both report changes to the listener.
        if (writable) {
            textView.setVisibility(GONE);
            editText.setVisibility(VISIBLE);
            editText.setSingleLine(singleLine);
            editText.setHint(hint);
        } else {
            editText.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
            textView.setSingleLine(singleLine);
            textView.setHint(hint);
        }
        // The soft keyboard is hidden only when the context is an Activity.
        if (!writable && getContext() instanceof Activity) {
            DisplayUtils.hideSoftInput((Activity) getContext());
        }
        // Single-line fields center all three views vertically; multi-line fields start text at
        // the top left and keep the title at the top.
        if (singleLine) {
            editText.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            editText.setGravity(Gravity.LEFT | Gravity.TOP);
            textView.setGravity(Gravity.LEFT | Gravity.TOP);
            titleView.setGravity(Gravity.TOP);
        }

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // The listener gets the whole current text, not the changed range. It also
                    // fires on programmatic setText calls, including the copy made by setWritable.
                    if (charSequence != null) {
                        if (textChangeListener != null) {
                            textChangeListener.onTextChange(charSequence.toString());
                        }
                    }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        editText.addTextChangedListener(watcher);
        textView.addTextChangedListener(watcher);
    }

    /**
     * Reads whichever view currently holds the shown text.
     */
    public String getText() {
        return (writable ? editText : textView).getText().toString();
    }

    public void setText(String text){
        if (writable) {
            editText.setText(text);
        } else {
            textView.setText(text);
        }
        postInvalidate();
    }

    public void setSelection(int index) {
        // Selection always targets the EditText, even in read-only mode, and the index must lie
        // within its current text, from 0 to its length.
        editText.setSelection(index);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        postInvalidate();
    }

    public void setHint(String hint) {
        if (writable) {
            editText.setHint(hint);
        } else {
            textView.setHint(hint);
        }

        postInvalidate();
    }

    public void setTextSizes(@DimenRes int titleSizeResId, @DimenRes int textSizeResId) {
        // Both text views get the same size, so switching writable does not change how the text
        // looks.
        titleView.getPaint().setTextSize(ResourcesUtils.getDimension(getContext(), titleSizeResId));
        editText.getPaint().setTextSize(ResourcesUtils.getDimension(getContext(), textSizeResId));
        textView.getPaint().setTextSize(ResourcesUtils.getDimension(getContext(), textSizeResId));
    }

    public void setTextColors(int titleColor, int textColor) {
        titleView.setTextColor(titleColor);
        editText.setTextColor(textColor);
        textView.setTextColor(textColor);
    }

    public void setSingleLine(boolean res) {
        // The gravity chosen in setup stays as it was; only the line mode changes.
        this.singleLine = res;
        editText.setSingleLine(singleLine);
        textView.setSingleLine(singleLine);
    }

    public void setOnTextChangeListener(OnTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    /**
     * Switches the shown view and moves the current text and hint to it, so setText and setHint
     * target the shown view.
     */
    public void setWritable(boolean res) {
        if (res != writable) {
            // from is chosen from the old flag before writable is reassigned; going from writable
            // to read-only, for example, copies the EditText's text and hint into the TextView.
            // Passing the current value copies nothing and only reapplies visibility.
            TextView from = writable ? editText : textView;
            TextView to = res ? editText : textView;
            to.setText(from.getText().toString());
            to.setHint(from.getHint());
        }
        this.writable = res;
        if (res) {
            editText.setVisibility(VISIBLE);
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            editText.setVisibility(GONE);
        }
    }

    public void setInputFilters(InputFilter[] filters) {
        // A null array is ignored and leaves the existing filters in place.
        if (filters != null) {
            editText.setFilters(filters);
            textView.setFilters(filters);
        }
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
        textView.setInputType(inputType);
    }

    public void setDrawableRight(int res){
        drawableRight.setImageResource(res);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // The TextView also gets the listener so that taps on read-only text reach it; the
        // EditText does not.
        textView.setOnClickListener(l);
    }
}
