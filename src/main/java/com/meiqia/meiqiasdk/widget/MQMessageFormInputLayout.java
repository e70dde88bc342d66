/*
 * Builds one labelled input row of a message form from a MessageFormInputModel, choosing a text,
 * number, single-choice, multi-choice or date-time widget from the model's type string. The
 * constructor dispatches once to a build method, which inflates its layout into this FrameLayout,
 * fills the label and records the label text in name. Each build method then attaches a listener
 * that rewrites the shared value field whenever the user edits, picks or toggles something, so
 * getValue reports the latest user input, or null before any. getKey and getType return the
 * model's key and raw type so callers can pair each row's answer with its field.
 */
package com.meiqia.meiqiasdk.widget;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.meiqia.meiqiasdk.R;
import com.meiqia.meiqiasdk.model.MessageFormInputModel;
import com.meiqia.meiqiasdk.util.MQSimpleTextWatcher;
import com.meiqia.meiqiasdk.util.MQTimeUtils;
import com.meiqia.meiqiasdk.util.MQUtils;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class MQMessageFormInputLayout extends FrameLayout {
    /**
     * Raw type string from the model, kept as given, so aliases such as "check" or "datetime" are
     * reported unchanged by getType.
     */
    private final String type;
    private final MessageFormInputModel model;
    /**
     * Label text is read back from the label view right after it is set, so it never includes the
     * red " *" appended later for required fields.
     */
    private String name;
    /**
     * Latest answer as a string; it stays null until a listener fires, and each form kind writes
     * it in its own format (typed text, a radio item's text, a bracketed list, or a formatted
     * time).
     */
    private String value;
    /**
     * Texts of the ticked checkboxes; because this is a set, two items with equal text share one
     * entry.
     */
    private Set<String> selectedValues = new HashSet<>();

    public MQMessageFormInputLayout(Context context, MessageFormInputModel model) {
        super(context);
        this.model = model;
        this.type = model.e;
        // Unknown types fall back to a plain text field rather than failing.
        switch (type) {
            case "string":
            case "text":
                // A text field keyed "gender" is shown as radio buttons whose choices come from a
                // JSON array in string resources; this overwrites model.g on the caller's model
                // object.
                if (TextUtils.equals(model.b, "gender")) {
                    try {
                        model.g = new JSONArray(getResources().getString(R.string.mq_inquire_gender_choice));
                        buildRadioForm(model);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        buildTextForm(model);
                    }
                } else {
                    buildTextForm(model);
                }
                break;
            case "number":
                buildNumberForm(model);
                break;
            case "radio":
                buildRadioForm(model);
                break;
            case "checkbox":
            case "check":
                buildCheckboxForm(model);
                break;
            case "date":
            case "datetime":
                buildDateForm(model);
                break;
            default:
                buildTextForm(model);
                break;
        }
    }

    /**
     * @param model 多选
     */
    private void buildCheckboxForm(MessageFormInputModel model) {
        View.inflate(getContext(), R.layout.mq_layout_form_check, this);
        TextView tipsTv = (TextView) findViewById(R.id.tip_tv);
        LinearLayout rootLl = (LinearLayout) findViewById(R.id.root_ll);
        tipsTv.setText(MQUtils.F(model.a, getContext()));
        name = tipsTv.getText().toString();
        JSONArray array = model.g;
        // One CheckBox per entry of model.g, each tagged with its own text so the listener can map
        // a toggle back to a set entry.
        for (int i = 0; i < array.length(); i++) {
            CheckBox itemView = (CheckBox) LayoutInflater.from(getContext()).inflate(R.layout.mq_item_form_checkbox, null);
            // Unchecked before the listener is attached, so no change callback fires during setup.
            itemView.setChecked(false);
            String itemText = array.optString(i);
            itemView.setText(itemText);
            itemView.setSingleLine();
            itemView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @AutoClick
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AutoClickHelper.onViewClicked(buttonView);
                    if (isChecked) {
                        String tag = (String) buttonView.getTag();
                        selectedValues.add(tag);
                    } else {
                        selectedValues.remove((String) buttonView.getTag());
                    }
                    // Rebuilt from the whole set on every toggle; with "A" and "B" ticked it
                    // becomes "[A, B]" or "[B, A]", since HashSet order is not fixed, and
                    // unticking everything leaves "[]" rather than null.
                    value = Arrays.toString(selectedValues.toArray());
                    SensorsDataAutoTrackHelper.F(buttonView);
                }
            });
            itemView.setTag(itemText);
            MQUtils.Z(itemView, R.drawable.mq_checkbox_uncheck, R.drawable.mq_checkbox_unchecked);
            // Each row spans the parent's width, with its height taken from MQUtils.i applied to
            // 32.
            rootLl.addView(itemView, LayoutParams.MATCH_PARENT, MQUtils.i(getContext(), 32.0F));
        }
    }

    /**
     * @param model 日期（时间）选择
     */
    private void buildDateForm(MessageFormInputModel model) {
        View.inflate(getContext(), R.layout.mq_layout_form_date, this);
        TextView tipsTv = (TextView) findViewById(R.id.tip_tv);
        final TextView contentTv = (TextView) findViewById(R.id.content_tv);
        tipsTv.setText(MQUtils.F(model.a, getContext()));
        name = tipsTv.getText().toString();
        contentTv.setHint(model.c);
        // Required fields get " *" after the label with only the asterisk coloured red: for label
        // "Date" (length 4) the text becomes "Date *" (length 6) and the span covers [5, 6),
        // skipping the space.
        if (model.f) {
            SpannableStringBuilder builder = new SpannableStringBuilder(tipsTv.getText() + " *");
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            builder.setSpan(redSpan, tipsTv.getText().length() + 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsTv.setText(builder);

        }
        contentTv.setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            @SensorsDataInstrumented
            public void onClick(View v) {
                AutoClickHelper.onViewClicked(v);
                // The date dialog opens on today's date each time, not on a previously chosen
                // value.
                Calendar currentTime = Calendar.getInstance();
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(final DatePicker view, final int year, final int month, final int dayOfMonth) {
                        // Starts from the current instant and replaces only year, month and day,
                        // so the time of day stays at now; month arrives zero-based from
                        // DatePicker, which matches Calendar.MONTH.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String date = MQTimeUtils.h(calendar.getTimeInMillis());
                        contentTv.setText(date);
                        // value is set right after the date is picked, so if the user dismisses
                        // the following time dialog the answer keeps that date with the current
                        // clock time.
                        value = MQTimeUtils.g(calendar.getTimeInMillis());
                        // A time picker always follows the date picker, even for the plain "date"
                        // type, opened in 24-hour mode at the current hour and minute.
                        new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Seconds and milliseconds stay at the moment of this callback;
                                // only the picked date, hour and minute are applied.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, month);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                calendar.set(Calendar.MINUTE, minute);
                                String dayTime = MQTimeUtils.h(calendar.getTimeInMillis());
                                contentTv.setText(dayTime);
                                value = MQTimeUtils.g(calendar.getTimeInMillis());
                            }
                        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
                    }
                }, currentTime.get(Calendar.YEAR), currentTime.get(Calendar.MONTH), currentTime.get(Calendar.DAY_OF_MONTH)).show();
                SensorsDataAutoTrackHelper.F(v);
            }
        });
    }

    /**
     * @param model 数字输入
     */
    private void buildNumberForm(MessageFormInputModel model) {
        View.inflate(getContext(), R.layout.mq_layout_form_input, this);
        TextView tipsTv = (TextView) findViewById(R.id.tip_tv);
        EditText contentEt = (EditText) findViewById(R.id.content_et);
        if (!TextUtils.isEmpty(model.c)) {
            contentEt.setHint(model.c);
        }
        // A default value in model.d is shown with the cursor placed after its last character.
        if (!TextUtils.isEmpty(model.d)) {
            contentEt.setText(model.d);
            contentEt.setSelection(model.d.length());
        }
        contentEt.addTextChangedListener(new MQSimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke replaces value with the whole current text.
                value = s.toString();
            }
        });
        tipsTv.setText(MQUtils.F(model.a, getContext()));
        name = tipsTv.getText().toString();
        contentEt.setHint(model.c);
        // TYPE_CLASS_NUMBER with no variation flags accepts digits only, without sign or decimal
        // point.
        contentEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Same required-field marker as the date form, colouring only the trailing asterisk.
        if (model.f) {
            SpannableStringBuilder builder = new SpannableStringBuilder(tipsTv.getText() + " *");
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            builder.setSpan(redSpan, tipsTv.getText().length() + 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsTv.setText(builder);

        }

    }

    /**
     * @param model 单选（性别、枚举）
     */
    private void buildRadioForm(MessageFormInputModel model) {
        View.inflate(getContext(), R.layout.mq_layout_form_radio, this);
        TextView tipsTv = (TextView) findViewById(R.id.tip_tv);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        tipsTv.setText(MQUtils.F(model.a, getContext()));
        name = tipsTv.getText().toString();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRb = (RadioButton) group.findViewById(checkedId);
                // A null button means the checked id matches no child, in which case value keeps
                // its previous answer.
                if (checkedRb == null) {
                    SensorsDataAutoTrackHelper.D(group, checkedId);
                    return;
                }
                value = (String) checkedRb.getTag();
                SensorsDataAutoTrackHelper.D(group, checkedId);
            }
        });
        // A null choice list builds an empty group instead of failing.
        JSONArray array = model.g;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                RadioButton itemView = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.mq_item_form_radio_btn_left, null);
                String itemText = array.optString(i);
                itemView.setText(itemText);
                itemView.setTag(itemText);
                // Clearing the inflated id lets RadioGroup assign each added button a freshly
                // generated id, so buttons inflated from the same layout don't share one id and
                // can be told apart by checkedId.
                itemView.setId(View.NO_ID);
                MQUtils.Z(itemView, R.drawable.mq_radio_btn_uncheck, R.drawable.mq_radio_btn_checked);
                radioGroup.addView(itemView, LayoutParams.MATCH_PARENT, MQUtils.i(getContext(), 32.0F));
            }
        }
    }

    /**
     * @param model 文本输入
     */
    private void buildTextForm(MessageFormInputModel model) {
        View.inflate(getContext(), R.layout.mq_layout_form_input, this);
        TextView tipsTv = (TextView) findViewById(R.id.tip_tv);
        EditText contentEt = (EditText) findViewById(R.id.content_et);
        if (!TextUtils.isEmpty(model.c)) {
            contentEt.setHint(model.c);
        }
        if (!TextUtils.isEmpty(model.d)) {
            contentEt.setText(model.d);
            contentEt.setSelection(model.d.length());
        }
        contentEt.addTextChangedListener(new MQSimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                value = s.toString();
            }
        });

        tipsTv.setText(MQUtils.F(model.a, getContext()));
        name = tipsTv.getText().toString();
        contentEt.setHint(model.c);
        // Plain text input class, set explicitly because the number and text forms inflate the
        // same input layout.
        contentEt.setInputType(InputType.TYPE_CLASS_TEXT);
        if (model.f) {
            SpannableStringBuilder builder = new SpannableStringBuilder(tipsTv.getText() + " *");
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            builder.setSpan(redSpan, tipsTv.getText().length() + 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsTv.setText(builder);

        }
    }

    public String getKey() {
        // The model's key, the same field the constructor tests against "gender".
        return model.b;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        // Null until the user has interacted with the row; see the per-form formats described on
        // value.
        return value;
    }

    public String getType() {
        return type;
    }

}
