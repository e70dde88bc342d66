/*
 * A full-width popup with a single text field, shown at the bottom of the activity window, that
 * hands non-empty text to a listener when the keyboard's done or send action fires. After a
 * submission it clears the field, toggles the keyboard off and dismisses itself. showAtBottom
 * makes the popup focusable, shows it over the activity's decor view and asks for the soft
 * keyboard 100 ms later. A text watcher shows a short toast whenever the text is 300 or more
 * characters long, but the text itself is never cut.
 */
package com.rendavel.classroom.newroom.widgets;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rendavel.classroom.R;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

/**
 * 输入Popupwindow
 */
public class InputTextPopupWindow extends PopupWindow {

    private final EditText editText;
    private final Activity activity;
    private final InputMethodManager inputMethodManager;
    private OnActionListener listener;

    public interface OnActionListener {
        void onTextSubmitted(String text);
    }

    public InputTextPopupWindow(Activity activity) {
        this.activity = activity;

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(activity.getLayoutInflater().inflate(R.layout.b, null));
        // Needing the input method and using adjust-resize keep the popup above the soft keyboard
        // instead of behind it.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        editText = getContentView().findViewById(R.id.z);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        editText.setOnEditorActionListener(this::onEditorAction);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every change while the length is at least 300, so each keystroke
                // past the limit repeats the toast. For example, typing the 300th and then the
                // 301st character shows it twice.
                if (String.valueOf(editText.getText()).length() >= 300) {
                    if (activity != null) {
                        RendavelToastUtils.instance.showShortRes(R.string.i);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Done and send return true even when the field is empty, so the action is consumed and the
     * popup stays open. Any other action returns false and falls through to default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
            if (!TextUtils.isEmpty(v.getText().toString())) {
                if (listener != null) {
                    listener.onTextSubmitted(v.getText().toString());
                }

                // Clearing the field before dismissing means the next showing starts empty.
                v.setText("");
                if (inputMethodManager != null) {
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                dismiss();
            }
            return true;
        }

        return false;
    }

    /**
     * Runs only as the delayed post from showAtBottom, after the popup window has been shown, so
     * the field can take keyboard input.
     */
    private void showSoftInput() {
        // 弹出键盘
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, 0);
        }
    }

    /**
     * A null or empty hint is ignored, leaving the hint from the layout in place.
     */
    public void setHint(String hint) {
        if (editText != null && !TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
    }

    public void setActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void showAtBottom() {
        // Focusability of a PopupWindow takes effect at the next show, so it has to be set before
        // showAtLocation.
        setFocusable(true);
        if (activity != null) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            activity.getWindow().getDecorView().postDelayed(this::showSoftInput, 100);
        }
    }
}
