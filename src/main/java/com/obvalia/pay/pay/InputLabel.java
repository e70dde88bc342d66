/*
 * A selectable amount option that swaps its hint text for an editable input while it is selected.
 * The base SelectLabel drives it through initLayout, applyAttributes, getViews and toggleSelected.
 * toggleSelected flips the shared selected flag, restyles the frame and the input text, then
 * either shows the input with focus and an open keyboard or hides both and brings the hint back.
 * Each edit to the input is passed on as the whole current string to the registered
 * OnTextChangedListener.
 */
package com.obvalia.pay.pay;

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

import com.obvalia.pay.R;
import com.obvalia.utils.AndroidPlatformUtil;

/**
 * 充值金额输入选择框
 */
public class InputLabel extends SelectLabel {
    private EditText inputEdit;
    private View inputContainer;
    private Context context;
    private TextView hintText;

    /**
     * Receives every text change from the input; while it is null, changes are simply not
     * reported.
     */
    private OnTextChangedListener textChangedListener;

    public InputLabel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * 设置输入框隐藏或显示
     *
     * @param visible 显示或隐藏输入框
     */
    private void setVisibility(boolean visible) {
        if (visible) {
            inputContainer.setVisibility(VISIBLE);
            hintText.setVisibility(GONE);
            inputEdit.requestFocus();
            // Clearing the text runs the text watcher, so a registered listener is told the value
            // is now empty. Each time the input is shown, it therefore starts from a blank amount.
            inputEdit.setText("");
            AndroidPlatformUtil.showSoftInput2(inputEdit, context);
        } else {
            // The hosting context must be an Activity, or this cast throws ClassCastException.
            AndroidPlatformUtil.hideKeyboardForActivity((Activity) getContext());
            inputContainer.setVisibility(GONE);
            hintText.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void initLayout(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.q, this);
    }

    @Override
    protected void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.P2);
        if (typedArray != null) {
            // The attribute is stored inverted because toggleSelected flips it straight back. An
            // attribute of true gives false here, and toggling then yields true and applies the
            // selected background, colour and input visibility.
            selected = !typedArray.getBoolean(R.styleable.P2_Q2, false);
            toggleSelected();
        }
        typedArray.recycle();
    }

    @Override
    public void toggleSelected() {
        // The flag is flipped first; the branches below style for the new state, and setVisibility
        // opens or closes the input to match it.
        selected = !selected;
        if (selected) {
            container.setBackgroundResource(R.drawable.b);
            inputEdit.setTextColor(getResources().getColor(R.color.l));
        } else {
            container.setBackgroundResource(R.drawable.a);
            inputEdit.setTextColor(getResources().getColor(R.color.c));
        }
        setVisibility(selected);
    }

    @Override
    protected void getViews() {
        container = (FrameLayout) findViewById(R.id.J);
        inputContainer = findViewById(R.id.r0);
        inputEdit = (EditText) findViewById(R.id.h0);
        hintText = (TextView) findViewById(R.id.a0);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangedListener != null) {
                    // This fires on onTextChanged rather than afterTextChanged, and it sends the
                    // full current text rather than the changed range.
                    textChangedListener.onTextChanged2(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void setText(String text) {

    }

    /**
     * 设置输入框的过滤器
     *
     * @param lengthFilter 过滤器的集合
     */
    public void setInputFilters(InputFilter[] lengthFilter) {
        // setFilters replaces any filters already set on the input instead of adding to them.
        inputEdit.setFilters(lengthFilter);
    }

    /**
     * 设置自定义金额输入框文本改变回调
     *
     * @param listener 文本改变回调
     */
    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.textChangedListener = listener;
    }

    /**
     * 自定义金额输入框文本改变监听
     */
    public interface OnTextChangedListener {

        /**
         * 在自定义金额输入框文本改变后回调
         *
         * @param s 输入框内的文本
         */
        void onTextChanged2(String s);
    }
}
