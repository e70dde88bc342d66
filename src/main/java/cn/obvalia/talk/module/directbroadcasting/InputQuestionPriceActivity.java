/*
 * Collects a price from a single text field and hands it back to the activity that started it for
 * a result. start opens the screen with startActivityForResult, and initViews limits the field's
 * decimals and wires the commit button. The click handler then does one of two things. It shows a
 * toast and keeps the screen open, or it converts the text to a whole number of hundredths, stores
 * it under the "price" extra with RESULT_OK and finishes.
 */
package cn.obvalia.talk.module.directbroadcasting;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.cydevex.ui.input.DecimalCountInputFilter;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.toast.ToastUtil;

public class InputQuestionPriceActivity extends BaseActivity {

    private EditText etPrice;
    private Button btnCommit;

    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, InputQuestionPriceActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_input_question_price;
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void getViews() {
        btnCommit = (Button) findViewById(AppResources.Id.btnCommit);
        etPrice = (EditText) findViewById(AppResources.Id.etPrice);
    }

    @Override
    protected void initViews() {
        // The field takes at most two digits after the point (DecimalCountInputFilter(2)), as the
        // price is sent in hundredths.
        etPrice.setFilters(
                new InputFilter[]{new DecimalCountInputFilter(2)});
        btnCommit.setOnClickListener(
                new View.OnClickListener() {
                    @AutoClick
                    @Override
                    public void onClick(View v) {
                        AutoClickHelper.onViewClick(v);
                        // An empty field never reaches parsing. It gets the same toast that a
                        // parse failure shows, so both cases leave the screen open for another
                        // try.
                        if (TextUtils.isEmpty(etPrice.getText())) {
                            ToastUtil.show(getString(AppResources.StringRes.direct_broadcasting_input_price_toast));
                        } else {
                            Intent data = new Intent();
                            // the entered price is returned in hundredths
                            int price;
                            // Text that is not empty can still fail to parse. A lone "." makes
                            // Double.parseDouble throw, and that lands in the catch below.
                            try {
                                // Math.round matters here. In double arithmetic 1.15 * 100
                                // evaluates to 114.99999999999999, so a plain cast would give 114,
                                // while rounding gives 115. Likewise "12.5" becomes 1250.
                                price = (int) Math.round(Double.parseDouble(etPrice.getText().toString()) * 100);
                            } catch (NumberFormatException e) {
                                ToastUtil.show(getString(AppResources.StringRes.direct_broadcasting_input_price_toast));
                                return;
                            }
                            // The caller reads the result as an int under the "price" key.
                            data.putExtra("price", price);
                            InputQuestionPriceActivity.this.setResult(RESULT_OK,
                                    data);
                            InputQuestionPriceActivity.this.finish();
                        }
                    }
                });

        DisplayUtils.showSoftInput(etPrice, this);
    }

    @Override
    protected void registerListeners() {
    }

}
