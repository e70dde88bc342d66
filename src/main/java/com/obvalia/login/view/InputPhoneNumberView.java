/*
 * Provides a phone number input with a country code label, a dropdown arrow, a clear button and a
 * divider coloured by focus. For country code 86, the text watcher keeps the number in the form
 * "xxx xxxx xxxx", inserting or removing one space per pass and relying on each edit to rerun the
 * watcher. For other codes, or for text containing an asterisk, it strips all spaces. Each pass
 * that settles records the number without spaces and reports whether the field is empty. Clicks on
 * the code label open the "/select/region" route, and clicks on the arrow toggle a dropdown state
 * reported to DropdownActionListener.
 */
package com.obvalia.login.view;

import android.app.Activity;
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
import com.obvalia.log.Param;
import com.obvalia.login.R;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.util.PhoneNumberUtil;

import java.util.Locale;

public class InputPhoneNumberView extends FrameLayout implements View.OnClickListener {

    /**
     * Called on each watcher pass that reaches its end, with whether the text is empty, not only
     * when that state flips.
     */
    public interface OnPhoneNumberChangeListener {
        void onPhoneEmptyStateChanged(boolean isEmpty);
    }

    /**
     * Told when an arrow click opens or closes the dropdown; collapseDropdown resets the state
     * without calling it.
     */
    public interface DropdownActionListener {
        void onDropdownOpened();
        void onDropdownClosed();
    }

    private EditText etPhoneNumber;
    private TextView textCountryCode;
    private ImageView imgArrow;
    private ImageView imgClear;
    private View view_divider;
    private boolean bHasGetFocused = false;
    private int mFocuseColor;
    private int mUnFocusColor;
    private boolean isDropdownOpen = false;
    private OnPhoneNumberChangeListener onPhoneNumberChangeListener;
    private DropdownActionListener onDropdownActionListener;

    /**
     * Digits without separators, set by the watcher and by setPhoneNumber; null until one of them
     * runs.
     */
    private String phoneNumber;
    /**
     * Starts as 86, so formatting is on until another code is set.
     */
    private String selectCountryCode = "86";

    public InputPhoneNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.login_view_input_phone, this);
        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        textCountryCode = (TextView) findViewById(R.id.tvCountryCode);
        imgArrow = (ImageView) findViewById(R.id.img_arrow);
        imgClear = (ImageView) findViewById(R.id.img_clear);
        view_divider = findViewById(R.id.view_divider);
        mFocuseColor = ResourcesUtils.getColor(context, R.color.main_green);
        mUnFocusColor = ResourcesUtils.getColor(context, R.color.color_e6);
        etPhoneNumber.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v , hasFocus));
        etPhoneNumber.addTextChangedListener(new TextWatcher() {

            // Set by beforeTextChanged when the pending edit deletes a separator, and read by
            // afterTextChanged for the same edit.
            private boolean deletingSeparator = false;

            private int deletePosition = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Remember when a single separator space is being deleted so it can be restored
                if ((count - after) == 1) {
                    char c = s.charAt(start);
                    if (c == ' ' && (start == 3 && s.length() > 4 || start == 8 && s.length() > 9)) {
                        deletingSeparator = true;
                    } else {
                        deletingSeparator = false;
                    }
                    deletePosition = start;
                } else {
                    deletingSeparator = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Numbers with country code 86 are shown as "xxx xxxx xxxx"
                if (s != null && "86".equals(selectCountryCode)
                        && !s.toString().contains("*")) {
                    String text = s.toString();
                    // Putting the deleted space back and placing the caret before it turns a
                    // backspace over a separator into a caret move; the insertion reruns the
                    // watcher, which then formats and notifies.
                    if (deletingSeparator) {
                        etPhoneNumber.getText().insert(deletePosition, " ");
                        etPhoneNumber.setSelection(deletePosition);
                        return;
                    }
                    // Only the first misplaced or missing separator is fixed before breaking; that
                    // edit reruns the watcher, which fixes the next one. Typing "1381" inserts a
                    // space at 3 to give "138 1", and a lone trailing space as in "138 " is
                    // removed.
                    for (int ix = 0; ix < text.length(); ix++) {
                        String one = text.substring(ix, ix + 1);
                        if (ix == 3 || ix == 8) {
                            if (ix == 3) {
                                if (!" ".equals(one) && text.length() > 3) {
                                    etPhoneNumber.getText().insert(ix, " ");
                                    break;
                                } else if (" ".equals(one) && text.length() == 4) {
                                    etPhoneNumber.getText().replace(ix, ix + 1, "");
                                    break;
                                }
                            }
                            if (ix == 8) {
                                if (!" ".equals(one) && text.length() > 8) {
                                    etPhoneNumber.getText().insert(ix, " ");
                                    break;
                                } else if (" ".equals(one) && text.length() == 9) {
                                    etPhoneNumber.getText().replace(ix, ix + 1, "");
                                    break;
                                }
                            }
                        } else if (" ".equals(one)) {
                            etPhoneNumber.getText().replace(ix, ix + 1, "");
                            break;
                        }
                    }
                } else {
                    // setText reruns the watcher on the text without spaces, and that pass
                    // notifies; the caret moves to the end.
                    if (s != null && s.toString().contains(" ")) {
                        String content = s.toString().replace(" ", "");
                        etPhoneNumber.setText(content);
                        etPhoneNumber.setSelection(content.length());
                        return;
                    }
                }

                // After a break above, the outer pass also reaches this point, so one keystroke
                // can notify more than once.
                if (null != onPhoneNumberChangeListener) {
                    onPhoneNumberChangeListener.onPhoneEmptyStateChanged(TextUtils.isEmpty(s));
                }
                phoneNumber = s.toString().replace(" ", "");
                if (TextUtils.isEmpty(phoneNumber)) {
                    imgClear.setVisibility(GONE);
                } else {
                    imgClear.setVisibility(VISIBLE);
                }
            }
        });
        imgClear.setOnClickListener(this);
        imgArrow.setOnClickListener(this);
        textCountryCode.setOnClickListener(this);
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        this.bHasGetFocused = hasFocus;
        if (hasFocus) {
            view_divider.setBackgroundColor(mFocuseColor);
        } else {
            view_divider.setBackgroundColor(mUnFocusColor);
        }
    }

    public String getCountryCode() {
        return selectCountryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void hideArrow() {
        imgArrow.setVisibility(GONE);
    }

    public void showArrow() {
        imgArrow.setVisibility(VISIBLE);
    }

    public void collapseDropdown() {
        isDropdownOpen = false;
        imgArrow.setImageResource(R.drawable.login_input_arrow_down);
    }

    public void setDividerColors(int mFocuseColor, int mUnFocusColor) {
        this.mFocuseColor = mFocuseColor;
        this.mUnFocusColor = mUnFocusColor;
        if (bHasGetFocused) {
            view_divider.setBackgroundColor(this.mFocuseColor);
        } else {
            view_divider.setBackgroundColor(this.mUnFocusColor);
        }
    }

    @AutoClick
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);
        int vId = v.getId();
        if (vId == R.id.img_clear) {
            etPhoneNumber.setText("");
            SensorsDataAutoTrackHelper.F(v);
            return;
        } else if (vId == R.id.tvCountryCode) {
            // Navigation needs an Activity host; in any other context this click does not
            // navigate.
            if (getContext() instanceof Activity) {
                RouterConstants.INSTANCE.openRoute((Activity) getContext(),
                        String.format(Locale.getDefault(), "/select/region?merge_china=%b&request_code=%d",
                                false, 1000), new Param());
            }
            SensorsDataAutoTrackHelper.F(v);
            return;
        } else if (vId == R.id.img_arrow) {
            // The open state flips on each click, and the icon and listener call follow the new
            // state.
            isDropdownOpen = !isDropdownOpen;
            if (isDropdownOpen) {
                imgArrow.setImageResource(R.drawable.login_input_arrow_up);
                if (onDropdownActionListener != null) {
                    onDropdownActionListener.onDropdownOpened();
                }
            } else {
                imgArrow.setImageResource(R.drawable.login_input_arrow_down);
                if (onDropdownActionListener != null) {
                    onDropdownActionListener.onDropdownClosed();
                }
            }
        }
        SensorsDataAutoTrackHelper.F(v);
    }

    /**
     * Null or empty codes are ignored; a new code changes formatting only from the next edit,
     * since existing text is not rewritten here.
     */
    public void setCountryCode(String code){
        if (code == null || code.isEmpty()) {
            return;
        }
        selectCountryCode = code;
        textCountryCode.setText(String.format(Locale.getDefault(), "+%s", code));
    }

    /**
     * An empty code turns off the 86 formatting, so the next edit strips all spaces.
     */
    public void setCountryCodeEmptyAble(String code){
        if (TextUtils.isEmpty(code)) {
            selectCountryCode = "";
            textCountryCode.setText("");
        } else {
            setCountryCode(code);
        }
    }

    public void setDropDownActionListener(DropdownActionListener listener) {
        this.onDropdownActionListener = listener;
    }

    public void setHint(String hint) {
        if (hint != null) {
            etPhoneNumber.setHint(hint);
        }
    }

    public void setPhoneChangeListener(OnPhoneNumberChangeListener listener) {
        this.onPhoneNumberChangeListener = listener;
    }

    /**
     * setText runs the watcher with the formatted text, then phoneNumber is overwritten with the
     * argument as given.
     */
    public void setPhoneNumber(String phoneNumber) {
        etPhoneNumber.setText(PhoneNumberUtil.Companion.formatPhoneNumber(phoneNumber));
        this.phoneNumber = phoneNumber;
    }
}
