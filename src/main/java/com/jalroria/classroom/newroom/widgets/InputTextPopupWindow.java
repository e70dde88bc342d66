/*
 * A full-width popup pinned to the bottom of an activity, holding one text field that brings up
 * the soft keyboard. When the send or done key is pressed, the popup hands any non-empty text to
 * an OnActionListener. The constructor inflates the layout and wires the editor and text-change
 * listeners. showPopup makes the window focusable, shows it and then asks for the keyboard.
 * onEditorAction delivers the text, clears the field, closes the keyboard and dismisses the popup,
 * in that order.
 */
package com.jalroria.classroom.newroom.widgets;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalroria.classroom.R;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

public class InputTextPopupWindow extends PopupWindow {
    private final Activity activity;
    private final InputMethodManager inputMethodManager;
    private final EditText input;
    private OnActionListener listener;

    public InputTextPopupWindow(Activity activity) {
        super();
        this.activity = activity;
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(activity.getLayoutInflater().inflate(R.layout.b, null));
        // INPUT_METHOD_NEEDED lets the popup take IME input. ADJUST_RESIZE resizes its window for
        // the keyboard, so the field stays visible above it.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        input = (EditText) getContentView().findViewById(R.id.o);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        input.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The warning fires on every change while the length is at least 300, for example
                // on each keystroke at 300, 301 and so on. This code only warns and does not cut
                // the text.
                if (String.valueOf(input.getText()).length() >= 300) {
                    if (activity != null) {
                        RendavelToastUtils.a.d(R.string.i);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only the send and done actions are handled. They return true even when the field is empty,
     * so the key is consumed, nothing is sent and the popup stays open. Any other action returns
     * false so that default handling applies.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE) {
            if (!TextUtils.isEmpty(v.getText().toString())) {
                if (listener != null) {
                    listener.onTextSubmitted(v.getText().toString());
                }
                // The field is cleared after the listener has received the text, so the next
                // showPopup starts empty.
                v.setText("");
                if (inputMethodManager != null) {
                    // toggleSoftInput flips the keyboard state. HIDE_NOT_ALWAYS asks the system
                    // not to hide a keyboard that was forced open.
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                dismiss();
            }
            return true;
        }
        return false;
    }

    private void showKeyboard() {
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(input, 0);
        }
    }

    /**
     * A null or empty hint is ignored, so the layout's own hint is kept.
     */
    public void setHint(String text) {
        if (input != null && !TextUtils.isEmpty(text)){
            input.setHint(text);
        }
    }

    public void setActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void showPopup() {
        // Focusability must be set before showAtLocation because PopupWindow applies it at show
        // time. Without it the field could not take keyboard input.
        setFocusable(true);
        if (activity != null) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // The keyboard request is posted 100 ms later so the popup window is already attached
            // when the field asks for input. A call made straight away might be ignored.
            activity.getWindow().getDecorView().postDelayed(() -> showKeyboard(), 100);
        }
    }

    public interface OnActionListener {
        void onTextSubmitted(String text);
    }
}
