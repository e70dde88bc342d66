/*
 * Lets the servicer set a trial price. The typed value is checked against a floor of 0.1 and
 * against the account's standard price, then sent through PriceOperation.updateTrailPrice.
 * initData must find the servicer account profile first, because initViews and submitPrice read it
 * without null checks. On success the profile is asked to reload and the screen closes; on failure
 * the returned message is shown as a toast.
 */
package cn.obvalia.talk.module.my.price;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.my.price.operation.PriceOperation;
import cn.obvalia.talk.module.my.utils.DoubleUtils;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.baselogic.utils.DecimalCountInputFilter;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.utils.AndroidPlatformUtil;

/**
 * 设置试听价页面
 */
public class AuditionPriceActivity extends BaseActivity {

    /**
     * Supplies the standard price used as the upper bound and in the input hint. It is set in
     * initData.
     */
    private ServerAccountProfile accountProfile;

    private Button commitButton;
    private EditText priceInput;
    private TextView promptView;
    private LinearLayout inputLayout;

    private void submitPrice(final double price) {
        // The upper bound is checked first. With a standard price of 2.0, an entry of 2.5 compares
        // above it and is refused with a toast before any request is made.
        if (DoubleUtils.compareWithScale(1, price, accountProfile.getStandardPrice()) > 0) {
            RendavelToastUtils.INSTANCE.showShortToast(AndroidPlatformUtil.isChineseLanguage() ? "试听价不能高于标准价哦" : "Trial rate is no higher than the standard one");
            return;
        } else if (DoubleUtils.compareWithScale(1, price, 0.1f) < 0) {
            RendavelToastUtils.INSTANCE.showShortToast(AndroidPlatformUtil.isChineseLanguage() ? "试听价不能低于0.1元哦" : "Trial rate is no lower than \uffe50.1");
            return;
        }

        // Nothing else blocks the button while this request is pending.
        PriceOperation.updateTrailPrice(this, price, new PriceOperation.OnSetPriceResult() {
            @Override
            public void onSuccess() {
                UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "change_price", "成功设置试听价（成功才算）");
                // Asks the shared profile to request fresh data before this screen closes.
                accountProfile.requestProfile();
                finish();
            }

            @Override
            public void onFailure(String msg) {
                RendavelToastUtils.INSTANCE.showShortToast(msg);
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AuditionPriceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_audition_price;
    }

    @Override
    protected void getViews() {
        commitButton = (Button) findViewById(R.id.btnCommit);
        priceInput = (EditText) findViewById(R.id.etPrice);
        promptView = (TextView) findViewById(R.id.tvPrompt);
        inputLayout = (LinearLayout) findViewById(R.id.vgInput);
    }

    @Override
    protected boolean initData() {
        accountProfile = AppInstances.getServicerAccountProfile();
        return accountProfile != null;
    }

    @Override
    protected void initViews() {
        promptView.setText(OnlineConfig.getInstance().getPriceTrailTip());
        // The hint shows the allowed range; for example, it reads "0.1~3.0" when the display
        // standard price is 3.0.
        priceInput.setHint("0.1~" + accountProfile.getDisplayStandardPrice());
        priceInput.setFilters(new InputFilter[]{new DecimalCountInputFilter(1)});
    }

    @Override
    protected void registerListeners() {
        commitButton.setOnClickListener(view -> onCommitClick(view));

        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The input frame uses the pressed background whenever the field holds text, and
                // reverts to the normal one when the field is emptied.
                if (s.length() > 0) {
                    inputLayout.setBackgroundResource(R.drawable.et_bg_pressed);
                } else {
                    inputLayout.setBackgroundResource(R.drawable.et_bg_normal);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @SensorsDataInstrumented
    private void onCommitClick(View view) {
        // An empty field is recorded only as a tracked click; no toast is shown and nothing is
        // submitted.
        String strPrice = priceInput.getText().toString();
        if (TextUtils.isEmpty(strPrice)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        } else if (strPrice.startsWith(".")) {
            strPrice = "0" + strPrice;
        }
        submitPrice(Double.parseDouble(strPrice));
        // Tracking runs after submission on this path and before the early return on the empty
        // path, so each click is tracked once.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
