/*
 * Builds a password field from an inflated layout holding an EditText, a prefix label, a text
 * button, an icon that empties the field, and an underline whose color follows focus. A
 * TextWatcher strips spaces as they are typed, passes the remaining text to an optional listener,
 * and shows the icon only while the field is non-empty. Tapping the icon clears the text, and the
 * same watcher then hides it. The focus listener and setLineColors share the focused flag, so a
 * new color pair repaints the underline straight away.
 */
package com.obvalia.junior.settings.view;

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

import com.obvalia.junior.R;

public class InputPasswordView extends FrameLayout implements View.OnClickListener {

    private EditText passwordEdit;
    private OnTextChanged onTextChanged;
    private TextView prefixView;
    private TextView textEndButton;
    private ImageView imgEndButton;

    private int focusedColor;
    private int unfocusedColor;
    private boolean focused = false;
    private View underline;

    public InputPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout must be inflated into this view before the findViewById lookups below, since
        // they search its children.
        LayoutInflater.from(context).inflate(R.layout.j, this);
        passwordEdit = findViewById(R.id.q);
        prefixView = findViewById(R.id.i0);
        textEndButton = findViewById(R.id.R);
        imgEndButton = findViewById(R.id.C);
        underline = findViewById(R.id.x0);

        // These are the default underline colors until setLineColors replaces them.
        focusedColor = ResourcesUtils.getColor(context, R.color.f);
        unfocusedColor = ResourcesUtils.getColor(context, R.color.c);

        passwordEdit.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v, hasFocus));
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Spaces are not allowed in the password; strip them and wait for the next callback
                if (null != editable && editable.toString().contains(" ")) {
                    // Counts the non-space characters before the caret, so the caret stays after
                    // the same typed characters. For example, "ab c" with the caret at 4 gives 4 −
                    // 1 = 3, and "abc" keeps the caret at 3. Math.max guards against a selection
                    // end of -1.
                    int caret = editable.toString().substring(0, Math.max(0, passwordEdit.getSelectionEnd())).replace(" ", "").length();
                    // setText runs this watcher again with the space-free text, and that pass
                    // notifies the listener and updates the icon. Returning here keeps the spaced
                    // text from being reported.
                    passwordEdit.setText(editable.toString().replace(" ", ""));
                    passwordEdit.setSelection(caret);

                    return;
                }

                if (null != onTextChanged) {
                    onTextChanged.onTextChanged(null == editable ? "" : editable.toString());
                }

                // TextUtils.isEmpty treats null as empty, so a null editable also hides the icon.
                if (TextUtils.isEmpty(editable)) {
                    imgEndButton.setVisibility(View.GONE);
                } else {
                    imgEndButton.setVisibility(View.VISIBLE);
                }
            }
        });
        imgEndButton.setOnClickListener(this);
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            underline.setBackgroundColor(focusedColor);
        } else {
            underline.setBackgroundColor(unfocusedColor);
        }
    }

    public void hidePrefix() {
        prefixView.setVisibility(GONE);
    }

    /**
     * Stores both colors and repaints at once according to the current focus, so the change shows
     * without waiting for a focus event.
     */
    public void setLineColors(int focusedColor, int unfocusedColor) {
        this.focusedColor = focusedColor;
        this.unfocusedColor = unfocusedColor;
        if (focused) {
            underline.setBackgroundColor(focusedColor);
        } else {
            underline.setBackgroundColor(unfocusedColor);
        }
    }

    public String getPassword() {
        // Spaces are already stripped by the watcher. String.trim also drops other leading or
        // trailing characters at or below U+0020.
        return passwordEdit.getText().toString().trim();
    }

    public TextView getTextEndButton() {
        return textEndButton;
    }

    @Override
    public void onClick(View view) {
        // Only imgEndButton is registered with this listener. Clearing the text runs the watcher,
        // which hides the icon and reports "".
        if (view.getId() == R.id.C) {
            passwordEdit.setText("");
        }
    }

    public void setHint(String hint) {
        // A null hint is ignored and the current hint is kept.
        if (null != hint) {
            passwordEdit.setHint(hint);
        }
    }

    public void setOnTextChangedListener(OnTextChanged onTextChanged) {
        this.onTextChanged = onTextChanged;
    }

    public void setPassword(String password) {
        // The text passes through the watcher, so any spaces are removed and the listener is
        // notified as if the text were typed.
        passwordEdit.setText(password);
    }

}
