/*
 * Selectable label whose checked state reveals a text field for typing a custom value. toggle
 * flips the inherited checked flag, swaps the background and text colour, then either shows the
 * input area with an emptied, focused field and the soft keyboard, or hides the keyboard and input
 * area and shows the hint. Each text change in the field is forwarded as a string to the
 * registered OnTextChangedListener.
 */
package cn.obvalia.talk.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.obvalia.talk.R;
import com.obvalia.utils.DisplayUtils;

/**
 * 文字输入框，选中时既可以输入文字
 */
public class InputLabel extends SelectLabel {
    /**
     * Field the user types into; its contents are cleared each time the label becomes checked.
     */
    private EditText editText;
    private TextView hintView;
    /**
     * Receives every edit, including the empty string produced when checking the label clears the
     * field.
     */
    private OnTextChangedListener textChangedListener;
    private View inputContainer;
    /**
     * Context given to the constructor, used when showing the soft keyboard.
     */
    private Context context;

    public InputLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void inflateLayout(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_input_label, this);
    }

    @Override
    protected void getViews() {
        this.rootLayout = (FrameLayout) this.findViewById(R.id.rootView);
        this.inputContainer = this.findViewById(R.id.vgInput);
        this.editText = (EditText) this.findViewById(R.id.tvText);
        this.hintView = (TextView) this.findViewById(R.id.tvHint);
        // Only onTextChanged reports; with no listener set, edits are not passed on.
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (InputLabel.this.textChangedListener != null) {
                    InputLabel.this.textChangedListener.onTextChanged2(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.selectLabel);
        if (styledAttributes != null) {
            // Stores the inverse of the check attribute so that the following toggle flips it back
            // and applies the matching background, colour and input visibility; without the
            // attribute the label ends up unchecked.
            this.checked = !styledAttributes.getBoolean(R.styleable.selectLabel_check, false);
            this.toggle();
        }
        styledAttributes.recycle();
    }

    @Override
    public void setText(String text) {

    }

    public void setOnTextChangedListener(OnTextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    @Override
    public void toggle() {
        this.checked = !this.checked;

        if (this.checked) {
            this.rootLayout.setBackgroundResource(R.drawable.bg_select_text_pressed);
            this.editText.setTextColor(this.getResources().getColor(R.color.main_green));
        } else {
            this.rootLayout.setBackgroundResource(R.drawable.bg_select_text);
            this.editText.setTextColor(this.getResources().getColor(R.color.text_color_50));
        }

        setVisibility(this.checked);
    }

    private void setVisibility(boolean visible) {
        if (visible) {
            this.inputContainer.setVisibility(View.VISIBLE);
            this.hintView.setVisibility(View.GONE);
            this.editText.requestFocus();
            // Clearing the text fires onTextChanged with an empty string, so a listener sees the
            // value reset on every check.
            this.editText.setText("");

            DisplayUtils.showSoftInput(this.editText, this.context);
        } else {
            // The cast requires the view's context to be an Activity.
            DisplayUtils.hideSoftInput((Activity) getContext());
            this.inputContainer.setVisibility(View.GONE);
            this.hintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces any filters previously set on the field.
     */
    public void setInputFilters(InputFilter[] filters) {
        this.editText.setFilters(filters);
    }

    /**
     * Callback for edits of the input field; the text arrives as a plain string.
     */
    public interface OnTextChangedListener {
        void onTextChanged2(String text);
    }
}
