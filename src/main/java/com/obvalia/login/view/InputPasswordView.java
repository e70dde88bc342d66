/*
 * Provides a password input made of a titled text field, a clear button and a bottom line whose
 * colour follows focus. A text watcher strips any spaces the user types or pastes. Once the text
 * holds no spaces, it reports the text to the OnTextChanged listener and shows the clear button
 * only while there is text. Focus changes recolour the line with the current focused or unfocused
 * colour, which setLineColors can replace and showInputError overrides with red.
 */
package com.obvalia.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.login.R;

public class InputPasswordView extends FrameLayout implements View.OnClickListener {

    private EditText etPassword;
    private TextView tvPasswordTitle;
    private ImageView imgClear;
    private TextView textEndButton;
    private View view_bt_line;
    /**
     * Last focus state seen by the focus listener; false until the field first gains focus, so
     * setLineColors paints the unfocused colour before then.
     */
    private boolean bHasGetFocused = false;
    private int mFocuseColor;
    private int mUnFocusColor;
    private OnTextChanged onTextChangedListener;

    public InputPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.login_view_input_password, this);
        etPassword = (EditText) findViewById(R.id.etPassword);
        tvPasswordTitle = (TextView) findViewById(R.id.tvPasswordTitle);
        textEndButton = (TextView) findViewById(R.id.text_end_button);
        imgClear = (ImageView) findViewById(R.id.img_clear);
        view_bt_line = findViewById(R.id.view_pwd_bottom_line);
        mFocuseColor = ResourcesUtils.getColor(context, R.color.main_green);
        mUnFocusColor = ResourcesUtils.getColor(context, R.color.color_d0);
        etPassword.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v , hasFocus));
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are not allowed in passwords
                if (s != null && s.toString().contains(" ")) {
                    // The caret keeps its place among the remaining characters: with "ab c" and
                    // the caret at 4, the text before it loses one space, so the caret goes to 3
                    // in "abc".
                    int caret = s.toString().substring(0, Math.max(0, etPassword.getSelectionEnd())).replace(" ", "").length();
                    // setText runs this watcher again on the text without spaces, and that nested
                    // pass notifies the listener and updates the clear button; the outer pass does
                    // neither, so the listener never sees a space.
                    etPassword.setText(s.toString().replace(" ", ""));
                    etPassword.setSelection(caret);
                } else {
                    if (onTextChangedListener != null) {
                        onTextChangedListener.onTextChanged(s != null ? s.toString() : "");
                    }
                    if (TextUtils.isEmpty(s)) {
                        imgClear.setVisibility(GONE);
                    } else {
                        imgClear.setVisibility(VISIBLE);
                    }
                }
            }
        });
        imgClear.setOnClickListener(this);
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        this.bHasGetFocused = hasFocus;
        if (hasFocus) {
            view_bt_line.setBackgroundColor(mFocuseColor);
        } else {
            view_bt_line.setBackgroundColor(mUnFocusColor);
        }
    }

    /**
     * Puts the field in its starting state: the clear button only while there is text, and the
     * bottom line in the colour of the field's focus.
     */
    public void initInput() {
        imgClear.setVisibility(TextUtils.isEmpty(etPassword.getText()) ? GONE : VISIBLE);
        onFocusChanged(etPassword, etPassword.hasFocus());
    }

    /**
     * Marks the input as wrong: the field takes the focus and its bottom line turns red until the
     * focus changes again.
     */
    public void showInputError() {
        etPassword.requestFocus();
        view_bt_line.setBackgroundColor(ResourcesUtils.getColor(getContext(), R.color.main_red));
    }

    public void hideTitle() {
        tvPasswordTitle.setVisibility(GONE);
    }

    public void requestPasswordFocus() {
        etPassword.requestFocus();
    }

    /**
     * The watcher has already removed spaces, so trim only affects other leading or trailing
     * whitespace such as tabs or line breaks.
     */
    public String getPassword() {
        return etPassword.getText().toString().trim();
    }

    public TextView getTextEndButton() {
        return textEndButton;
    }

    /**
     * The new colours are applied at once according to the last recorded focus, which also
     * replaces a red error line.
     */
    public void setLineColors(int mFocuseColor, int mUnFocusColor) {
        this.mFocuseColor = mFocuseColor;
        this.mUnFocusColor = mUnFocusColor;
        if (this.bHasGetFocused) {
            view_bt_line.setBackgroundColor(this.mFocuseColor);
        } else {
            view_bt_line.setBackgroundColor(this.mUnFocusColor);
        }
    }

    @AutoClick
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);
        int vId = v.getId();
        if (vId == R.id.img_clear) {
            // Clearing goes through the watcher, which hides this button and reports an empty
            // string to the listener.
            etPassword.setText("");
        }
        SensorsDataAutoTrackHelper.F(v);
    }

    public void setHint(String hint) {
        if (hint != null) {
            etPassword.setHint(hint);
        }
    }

    public void setOnTextChangedListener(OnTextChanged listener) {
        this.onTextChangedListener = listener;
    }

    /**
     * The text goes through the same watcher as typing, so spaces are stripped and the listener is
     * notified.
     */
    public void setPassword(String password) {
        etPassword.setText(password);
    }
}
