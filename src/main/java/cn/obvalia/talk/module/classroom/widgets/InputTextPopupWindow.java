/*
 * A full-width popup at the bottom of an activity for typing one line of text. showAtBottom opens
 * it and asks for the soft keyboard shortly afterwards. Sending or finishing from the keyboard
 * hands non-empty text to the listener, clears the field, hides the keyboard and closes the popup.
 */
package cn.obvalia.talk.module.classroom.widgets;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.obvalia.talk.module.classroom.R;

public class InputTextPopupWindow extends PopupWindow {

    private EditText editText;
    private InputMethodManager inputMethodManager;
    private OnActionListener listener;
    private Activity activity;

    public InputTextPopupWindow(Activity activity) {
        this.activity = activity;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(activity.getLayoutInflater().inflate(R.layout.online_class_room_input_pop, null));
        // The popup needs the input method and uses resize mode, so it can receive keyboard input
        // and move up with the keyboard.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        editText = getContentView().findViewById(R.id.edt_text);
        inputMethodManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        editText.setOnEditorActionListener(this::onEditorAction);
    }

    /**
     * Only the send and done actions are handled. With empty text the action is still consumed but
     * the popup stays open, and returning false for other actions leaves them to default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
            String text = v.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                if (listener != null) {
                    listener.onTextSubmitted(v.getText().toString());
                }
                v.setText("");
                if (inputMethodManager != null) {
                    // Toggles the keyboard, which is open while typing, so that it hides.
                    inputMethodManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                dismiss();
            }
            return true;
        }
        return false;
    }

    private void showKeyboard() {
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, 0);
        }
    }

    /**
     * Empty hints are ignored, which keeps the hint from the layout.
     */
    public void setHint(String hint) {
        if (editText != null && !TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void showAtBottom() {
        // Focusable must be set before showing so the field can take focus and keyboard input.
        setFocusable(true);
        if (activity != null) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Delayed by 100 ms so the keyboard is requested after the popup's window is shown.
            // Nothing is shown when activity is null.
            activity.getWindow().getDecorView().postDelayed(this::showKeyboard, 100);
        }
    }

    public interface OnActionListener {
        void onTextSubmitted(String text);
    }
}
