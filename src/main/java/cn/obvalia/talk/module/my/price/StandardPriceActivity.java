/*
 * Edits either the servicer's own standard price or, when started through startForResult with a
 * member, a price for that one member. The memberInfo extra chosen in initData selects the mode,
 * and that mode decides the title texts, the allowed range, whether a confirmation dialog appears,
 * and what happens after a successful save. The flow is: commit click, then checkAndSubmitPrice
 * (bounds and the optional dialog), then setPrice (progress HUD and PriceOperation.updatePrice).
 */
package cn.obvalia.talk.module.my.price;

import android.app.Activity;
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

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCProgressHUD;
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
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.dialog.SDAlertDlg;

/**
 * 设置标准价
 */
public class StandardPriceActivity extends BaseActivity {

    private ServerAccountProfile accountProfile;
    /**
     * Non-null only when the intent carries a "member_info" extra; its presence switches every
     * step from standard mode to member mode.
     */
    private MemberInfo memberInfo;

    private Button commitButton;
    private EditText priceInput;
    private LinearLayout inputLayout;
    private TextView promptView;

    /**
     * Called from the confirmation dialog. A cancel does nothing and leaves the typed input in
     * place.
     */
    private void onAlertConfirmed(double price, boolean confirmed) {
        if (confirmed) {
            UMAnalyticsHelper.reportEvent(this, "change_price", "点击Alert中的\"确认修改\"");
            setPrice(price);
        }
    }

    /**
     * Entry point for member mode. After a successful save the caller receives RESULT_OK with this
     * request code.
     */
    public static void startForResult(Activity activity, MemberInfo memberInfo, int requestCode) {
        Intent intent = new Intent(activity, StandardPriceActivity.class);
        intent.putExtra("member_info", memberInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, StandardPriceActivity.class);
        context.startActivity(intent);
    }

    /**
     * The progress HUD shown here is dismissed in both callbacks; each path must keep its dismiss
     * call or the overlay stays on screen.
     */
    private void setPrice(final double price) {
        XCProgressHUD.showTransparent(this, true);

        PriceOperation.updatePrice(this, price, memberInfo, new PriceOperation.OnSetPriceResult() {
            @Override
            public void onSuccess() {
                XCProgressHUD.dismiss(StandardPriceActivity.this);
                // In standard mode the profile is asked to reload. In member mode the caller is
                // instead told RESULT_OK.
                if (memberInfo == null) {
                    UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "change_price", "成功设置标准价（成功才算）");
                    accountProfile.requestProfile();
                } else {
                    UMAnalyticsHelper.reportEvent(StandardPriceActivity.this, "change_price", "设定价格成功");
                    setResult(RESULT_OK);
                }
                finish();
            }

            @Override
            public void onFailure(String msg) {
                XCProgressHUD.dismiss(StandardPriceActivity.this);
                RendavelToastUtils.INSTANCE.showShortToast(msg);
            }
        });
    }

    private void checkAndSubmitPrice(final double price) {
        // The checks run in order, and the first one that fails shows a toast and returns.
        // Standard mode allows getMinStandardPrice() up to 5.0; member mode allows 0.1 up to the
        // servicer's standard price. For example, in standard mode 6.0 passes the first check when
        // the minimum is lower and is refused by the third.
        if (memberInfo == null && DoubleUtils.compareWithScale(1, price, accountProfile.getMinStandardPrice()) < 0) {
            RendavelToastUtils.INSTANCE.showShortRes(R.string.standard_rate_bottom_limit_tip);
            return;
        } else if (memberInfo != null && DoubleUtils.compareWithScale(1, price, 0.1f) < 0) {
            // The rounding expression formats the limit as text: 0.1f*10 rounds to 1, and 1
            // divided by 10 gives 0.1f, shown as "0.1".
            RendavelToastUtils.INSTANCE.showShortToast(getString(R.string.exclusive_rate_bottom_limit_tip, Float.toString((float) Math.round(0.1f * 10) / 10)));
            return;
        } else if (memberInfo == null && DoubleUtils.compareWithScale(1, price, 5.0f) > 0) {
            // The same expression turns 5.0f into the text "5.0" for the top limit.
            RendavelToastUtils.INSTANCE.showShortToast(getString(R.string.standard_rate_top_limit_tip, Float.toString((float) Math.round(5.0f * 10) / 10)));
            return;
        } else if (memberInfo != null && DoubleUtils.compareWithScale(1, price, accountProfile.getStandardPrice()) > 0) {
            RendavelToastUtils.INSTANCE.showShortRes(R.string.exclusive_rate_top_limit_tip);
            return;
        }

        // The keyboard is hidden only after all bound checks pass, just before the dialog or the
        // request.
        AndroidPlatformUtil.hideKeyboardForActivity(this);

        // Member prices are sent straight away. A standard price change first needs confirmation
        // in a dialog whose body text comes from the online config.
        if (memberInfo != null) {
            setPrice(price);
        } else {
            UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "change_price", "确认修改价格Alert弹出");
            SDAlertDlg alertDlg = SDAlertDlg.createAndShow(getString(R.string.my_activity_change_price_commit) + "?", OnlineConfig.getInstance().getChgPriceConfirm(), this,
                    confirmed -> onAlertConfirmed(price, confirmed));
            alertDlg.setConfirmText(getString(R.string.my_activity_change_price_commit));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_standard_price;
    }

    @Override
    protected void getViews() {
        commitButton = (Button) findViewById(R.id.btnCommit);
        priceInput = (EditText) findViewById(R.id.etPrice);
        inputLayout = (LinearLayout) findViewById(R.id.vgInput);
        promptView = (TextView) findViewById(R.id.tvPrompt);
    }

    @Override
    protected boolean initData() {

        // A missing extra leaves memberInfo null, which selects standard mode in every method
        // below.
        if (getIntent().hasExtra("member_info")) {
            memberInfo = (MemberInfo) getIntent().getSerializableExtra("member_info");
        } else {
            memberInfo = null;
        }

        accountProfile = AppInstances.getServicerAccountProfile();
        return accountProfile != null;
    }

    @Override
    protected void initViews() {
        if (memberInfo != null) {
            // Member mode replaces the title, button and prompt texts and clears the hint.
            // Standard mode takes its hint and prompt from the online config.
            getMNavBar().setLeftText(getString(R.string.my_price_set_price_title, memberInfo.getRemarkOrName()));
            commitButton.setText(getString(R.string.my_price_set_price_button));
            promptView.setText(getString(R.string.my_price_set_price_prompt));
            priceInput.setHint("");
        } else {
            priceInput.setHint(OnlineConfig.getInstance().getRtcAvgPrice());
            promptView.setText(OnlineConfig.getInstance().getPriceChangeTip());
        }

        priceInput.setFilters(new InputFilter[]{new DecimalCountInputFilter(1)});
    }

    @Override
    protected void registerListeners() {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                AutoClickHelper.onViewClick(view);

                String strPrice = priceInput.getText().toString();
                // An empty field is only tracked; the change_price event below is not reported in
                // that case.
                if (TextUtils.isEmpty(strPrice)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                } else if (strPrice.startsWith(".")) {
                    strPrice = "0" + strPrice;
                }
                checkAndSubmitPrice(Double.parseDouble(strPrice));
                // This event is reported even when a bound check refuses the price, because
                // checkAndSubmitPrice returns without signalling the outcome.
                UMAnalyticsHelper.reportEvent(StandardPriceActivity.this, "change_price", "点击修改价格");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

}
