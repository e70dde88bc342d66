/*
 * A bottom-anchored popup with a single text field for typing and sending a message. show()
 * attaches it to the activity's decor view and then raises the keyboard. Pressing Send or Done
 * passes non-empty text to the registered listener, clears the field, hides the keyboard and
 * dismisses the popup. A toast warns when the text reaches 300 characters.
 */
package cn.obvalia.talk.module.classroom.classroom.widgets;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.obvalia.talk.R;

import com.obvalia.talk.baseui.toast.RendavelToastUtils;

public class InputTextPopupWindow extends PopupWindow {
    /**
     * Receives the submitted text, which the editor-action handler never passes as empty.
     */
    public interface OnActionListener {
        void onTextSubmit(String text);
    }

    private EditText editText;

    private OnActionListener actionListener;

    private Activity activity;

    private InputMethodManager inputMethodManager;

    /**
     * The popup spans the full width and wraps its content height. INPUT_METHOD_NEEDED together
     * with SOFT_INPUT_ADJUST_RESIZE lets the keyboard open while the popup is shown and keeps the
     * popup above it rather than covered.
     */
    public InputTextPopupWindow(Activity activity) {

        this.activity = activity;


        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        setWidth(ActionBar.LayoutParams.MATCH_PARENT);

        setContentView(
                activity.getLayoutInflater().inflate(
                        R.layout.activity_class_course_room_input_pop, null));

        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        editText = getContentView().findViewById(R.id.edt_text);

        inputMethodManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);

        editText.setOnEditorActionListener(this::onEditorAction);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Warns at 300 characters or more. The toast fires on every change while the
                // length stays at or above the limit, and nothing here cuts the text.
                int totalLen = 300;
                int textLen = String.valueOf(editText.getText()).length();
                if (textLen >= totalLen && InputTextPopupWindow.this.activity != null) {
                    RendavelToastUtils.INSTANCE.show(InputTextPopupWindow.this.activity.getResources().getString(R.string.ask_for_help_word_limit_toast));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

    }

    /**
     * Only Send and Done are handled, and both are consumed by returning true. With empty text the
     * event is still consumed but the popup stays open. Other actions return false so the default
     * handling applies.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE) {
            if (!TextUtils.isEmpty(textView.getText().toString())) {

                if (actionListener != null) {
                    actionListener.onTextSubmit(textView.getText().toString());
                }

                // The field is cleared before dismissing, so reopening the same popup starts
                // empty. toggleSoftInput with HIDE_NOT_ALWAYS hides a keyboard that was shown
                // implicitly.
                textView.setText("");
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
     * Runs from a delayed post in show(), after the popup window has been attached.
     */
    private void showKeyboard() {

        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, 0);
        }
    }

    /**
     * An empty or null hint is ignored and the existing hint stays.
     */
    public void setHint(String hint) {
        if (editText != null && !TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * The popup must be focusable for the EditText to receive key input. The keyboard request
     * waits 100 ms so the popup's window exists first. Nothing happens if there is no activity.
     */
    public void show() {

        setFocusable(true);

        if (activity != null) {
            showAtLocation(
                    activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            activity.getWindow().getDecorView().postDelayed(this::showKeyboard, 100);
        }
    }
}
