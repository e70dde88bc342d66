/*
 * Builds a phone-number field from an inflated layout holding a country-code label, an EditText, a
 * dropdown arrow, an icon that empties the field, and a focus-colored underline. With country code
 * "86", the TextWatcher keeps the number grouped 3-4-4 with spaces at indices 3 and 8. For other
 * codes, or when the text holds '*', it removes all spaces. Each watcher pass then reports
 * emptiness to an optional listener, caches the space-free number and toggles the icon. Tapping
 * the code label opens a region-picker route, and the arrow toggles an expanded flag that a
 * DropdownActionListener hears about. collapseDropdown resets that flag from outside.
 */
package com.obvalia.junior.settings.view;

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

import com.obvalia.junior.R;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.util.PhoneNumberUtil;

import java.util.Locale;

public class InputPhoneNumberView extends FrameLayout
        implements View.OnClickListener {

    private EditText phoneEdit;
    private TextView countryCodeView;
    private ImageView dropdownArrow;

    /**
     * The default "86" selects the grouped format. setCountryCodeEmptyAble can set it to "", which
     * switches to the ungrouped path.
     */
    private String countryCode = "86";
    /**
     * Null until the watcher first runs or setPhoneNumber is called. Whenever the watcher writes
     * it, it holds no spaces.
     */
    private String phoneNumber;

    private int focusedColor;
    private int unfocusedColor;
    private boolean focused = false;
    private View underline;
    private ImageView closeView;
    private OnPhoneNumberChangeListener phoneChangeListener;
    private boolean dropdownExpanded = false;
    private DropdownActionListener dropdownListener;
    /**
     * Read only when building the region route's query.
     */
    private boolean excludeChina = false;

    public InputPhoneNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.k, this);
        phoneEdit = findViewById(R.id.r);
        countryCodeView = findViewById(R.id.f0);
        dropdownArrow = findViewById(R.id.A);
        closeView = findViewById(R.id.C);
        underline = findViewById(R.id.w0);

        focusedColor = ResourcesUtils.getColor(context, R.color.f);
        unfocusedColor = ResourcesUtils.getColor(context, R.color.d);

        phoneEdit.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v, hasFocus));
        phoneEdit.addTextChangedListener(new TextWatcher() {

            // Carry state from beforeTextChanged to afterTextChanged of the same edit.
            private boolean spaceDeletePending = false;
            private int spaceCursor = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Remember when a single separator space is being deleted so it can be restored
                if (count - after == 1) {
                    char delete = s.charAt(start);
                    spaceDeletePending = delete == ' '
                            && ((start == 3 && s.length() > 4) || (start == 8 && s.length() > 9));
                    spaceCursor = start;
                } else {
                    spaceDeletePending = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (null != s) {
                    // In this branch all spaces are removed and the caret goes to the end. setText
                    // runs the watcher again, and the return keeps the intermediate text from
                    // being reported. Text without spaces falls through to the reporting below.
                    if (!"86".equals(countryCode) || s.toString().contains("*")) {
                        if (s.toString().contains(" ")) {
                            String phone = s.toString().replace(" ", "");
                            phoneEdit.setText(phone);
                            phoneEdit.setSelection(phone.length());
                            return;
                        }
                    } else {
                        // Keep the separator spaces at positions 3 and 8 (xxx xxxx xxxx)
                        String text = s.toString();
                        // Backspacing over a separator is undone. For example, "138 1234 5678"
                        // loses index 3, and the space is put back with the caret at 3, just after
                        // "138". The insert runs a nested watcher pass before this return.
                        if (spaceDeletePending) {
                            phoneEdit.getText().insert(spaceCursor, " ");
                            phoneEdit.setSelection(spaceCursor);
                            return;
                        }
                        // Each pass fixes at most one position and then breaks, and every Editable
                        // change runs the watcher again, so repeated passes settle the format. For
                        // example, pasting "13812345678" gets a space at 3 in the first pass and
                        // at 8 in the next, giving "138 1234 5678".
                        for (int i = 0; i < text.length(); i++) {
                            String subText = text.substring(i, i + 1);
                            if (i == 3 || i == 8) {
                                if (i == 3) {
                                    if (!" ".equals(subText) && text.length() > 3) {
                                        phoneEdit.getText().insert(i, " ");
                                        break;
                                    }
                                    // A trailing separator with nothing after it is removed. For
                                    // example, deleting the last digit of "138 1" leaves "138 "
                                    // (length 4), which becomes "138".
                                    if (" ".equals(subText) && text.length() == 4) {
                                        phoneEdit.getText().replace(i, i + 1, "");
                                        break;
                                    }
                                }
                                if (i == 8) {
                                    if (!" ".equals(subText) && text.length() > 8) {
                                        phoneEdit.getText().insert(i, " ");
                                        break;
                                    }
                                    // Same rule for the second separator: "138 1234 " (length 9)
                                    // becomes "138 1234".
                                    if (" ".equals(subText) && text.length() == 9) {
                                        phoneEdit.getText().replace(i, i + 1, "");
                                        break;
                                    }
                                }
                            } else {
                                // A space at any index other than 3 or 8 is removed, so "13 8"
                                // becomes "138".
                                if (" ".equals(subText)) {
                                    phoneEdit.getText().replace(i, i + 1, "");
                                    break;
                                }
                            }
                        }
                    }
                }

                if (null != phoneChangeListener) {
                    // Runs on every pass that reaches here, including nested ones, so the same
                    // value can be reported more than once per keystroke.
                    phoneChangeListener.onEmptyStateChanged(TextUtils.isEmpty(s));
                }

                // Removes the grouping spaces, so "138 1234 5678" is cached as "13812345678".
                phoneNumber = s.toString().replace(" ", "");

                if (TextUtils.isEmpty(phoneNumber)) {
                    closeView.setVisibility(View.GONE);
                } else {
                    closeView.setVisibility(View.VISIBLE);
                }
            }
        });
        closeView.setOnClickListener(this);
        dropdownArrow.setOnClickListener(this);
        countryCodeView.setOnClickListener(this);
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            underline.setBackgroundColor(focusedColor);
        } else {
            underline.setBackgroundColor(unfocusedColor);
        }
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setLineColors(int focusedColor, int unfocusedColor) {
        this.focusedColor = focusedColor;
        this.unfocusedColor = unfocusedColor;
        if (focused) {
            underline.setBackgroundColor(focusedColor);
        } else {
            underline.setBackgroundColor(unfocusedColor);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The icon, the code label and the arrow all share this listener, told apart by view id.
        if (id == R.id.C) {
            phoneEdit.setText("");
        } else if (id == R.id.f0) {
            // Only an Activity context can open the route; otherwise the tap does nothing. The
            // picked region does not come back through this view, and countryCode changes only
            // through setCountryCode or setCountryCodeEmptyAble.
            if (getContext() instanceof Activity) {
                RouterConstants.INSTANCE.openRoute((Activity) getContext(),
                        String.format(Locale.getDefault(),
                                "/select/region?merge_china=%b&request_code=%d&exclude_china=%b",
                                Boolean.FALSE, 1000,
                                excludeChina), new Param());
            }
        } else if (id == R.id.A) {
            // Each tap flips the flag, then sets the arrow image and fires the callback that
            // matches the new state.
            dropdownExpanded = !dropdownExpanded;
            if (dropdownExpanded) {
                dropdownArrow.setImageResource(R.drawable.e);
                if (null != dropdownListener) {
                    dropdownListener.onExpand();
                }
            } else {
                dropdownArrow.setImageResource(R.drawable.d);
                if (null != dropdownListener) {
                    dropdownListener.onCollapse();
                }
            }
        }
    }

    public void setCountryCode(String countryCode) {
        // A null or empty code is ignored and the previous one is kept. Otherwise the label shows
        // it with a plus sign, so "44" displays as "+44". Text already entered is not reformatted
        // until the next edit.
        if (null != countryCode && !countryCode.isEmpty()) {
            this.countryCode = countryCode;
            countryCodeView.setText(String.format(Locale.getDefault(), "+%s", this.countryCode));
        }
    }

    public void setCountryCodeEmptyAble(String countryCodeEmptyAble) {
        // Unlike setCountryCode, an empty or null value here clears both the stored code and the
        // label.
        if (TextUtils.isEmpty(countryCodeEmptyAble)) {
            countryCode = "";
            countryCodeView.setText("");
        } else {
            setCountryCode(countryCodeEmptyAble);
        }
    }

    public void showArrow() {
        dropdownArrow.setVisibility(View.VISIBLE);
    }

    public void hideArrow() {
        dropdownArrow.setVisibility(View.GONE);
    }

    /**
     * Puts the arrow back in its closed state when the list closed by other means than the arrow.
     */
    public void collapseDropdown() {
        // Only the flag and the image are reset; no DropdownActionListener callback fires.
        dropdownExpanded = false;
        dropdownArrow.setImageResource(R.drawable.d);
    }

    public void setDropDownActionListener(DropdownActionListener dropdownListener) {
        this.dropdownListener = dropdownListener;
    }

    public void setExcludeChina(boolean excludeChina) {
        this.excludeChina = excludeChina;
    }

    public void setHint(String hint) {
        if (null != hint) {
            phoneEdit.setHint(hint);
        }
    }

    public void setPhoneChangeListener(OnPhoneNumberChangeListener phoneChangeListener) {
        this.phoneChangeListener = phoneChangeListener;
    }

    public void setPhoneNumber(String phoneNumber) {
        // The formatted text runs through the watcher, which may regroup it and overwrite
        // phoneNumber. The assignment after setText then keeps the argument exactly as passed.
        phoneEdit.setText(PhoneNumberUtil.Companion.formatPhoneNumber(phoneNumber));
        this.phoneNumber = phoneNumber;
    }

    public interface OnPhoneNumberChangeListener {
        void onEmptyStateChanged(boolean isEmpty);
    }

    public interface DropdownActionListener {
        void onExpand();

        void onCollapse();
    }
}
