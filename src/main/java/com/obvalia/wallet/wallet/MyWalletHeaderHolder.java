/*
 * Builds the "my wallet" header view and keeps references to its widgets, so callers add the view
 * from getRootView() and then push data into it. The constructor inflates the layout and wires it
 * up. It shows either a recharge button or a salary-account row, depending on
 * BaseApp.isServicer(). loadBalance fetches the balance through AccountOperation and shows it in
 * yuan. refreshSalaryAccount stores the account that onClick later reads to pick between the edit
 * and view routes. If refreshSalaryAccount has never been called, salaryAccount is null and the
 * button opens the edit route.
 */
package com.obvalia.wallet.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.util.PhoneNumberUtil;
import com.obvalia.wallet.R;
import com.obvalia.wallet.wallet.model.SalaryAccount;
import com.obvalia.wallet.wallet.operation.AccountOperation;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public class MyWalletHeaderHolder implements View.OnClickListener {

    private View rootView;
    private Context context;

    private TextView balanceText;
    private TextView accountText;

    private SalaryAccount salaryAccount;

    private Button editButton;

    @SuppressLint("InflateParams")
    MyWalletHeaderHolder(Context context) {
        super();
        this.context = context;
        // The view is inflated with no parent, so its layout params only take effect once a caller
        // adds it to a container.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.view_header_my_wallet, null);
        // Tagging the root with the holder lets code that only has the view get this holder back.
        this.rootView.setTag(this);

        initViews();
    }

    // Masks the first half of the account (or of the part before '@' for e-mail addresses)
    private String maskAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        int pos = account.indexOf("@");
        // pos > 0 excludes an '@' at index 0, so such a string falls to the plain branch and keeps
        // its second half.
        if (pos > 0) {
            String domain = account.substring(pos);
            String accountPrefix =  account.substring(pos / 2, pos);
            return String.format(Locale.getDefault(), "%s%s%s",
                    PhoneNumberUtil.Companion.getMaskString(pos - accountPrefix.length()), accountPrefix, domain);
        } else {
            // For odd lengths the visible half is the longer one: "12345" keeps "345" and masks 2
            // characters.
            String suffix = account.substring(account.length() / 2);
            return  String.format(Locale.getDefault(), "%s%s",
                    PhoneNumberUtil.Companion.getMaskString(account.length() - suffix.length()), suffix);
        }
    }

    private void initViews() {
        balanceText = rootView.findViewById(R.id.text_balance);
        Button rechargeButton = rootView.findViewById(R.id.btn_recharge);

        View accountContainer = rootView.findViewById(R.id.rl_account_container);
        accountText = rootView.findViewById(R.id.text_account);
        TextView salaryText = rootView.findViewById(R.id.text_salary);
        editButton = rootView.findViewById(R.id.btn_edit_account);

        // Only non-servicers get a recharge click listener, so R.id.btn_recharge never reaches
        // onClick for servicers.
        if (BaseApp.isServicer()) {
            rechargeButton.setVisibility(View.GONE);
            accountContainer.setVisibility(View.VISIBLE);
        } else {
            accountContainer.setVisibility(View.GONE);
            rechargeButton.setVisibility(View.VISIBLE);
            rechargeButton.setOnClickListener(this);
        }

        salaryText.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    public View getRootView() {
        return this.rootView;
    }

    public void loadBalance() {
        // The lifecycle owner is taken from the context, so the request is bound to that owner's
        // lifecycle.
        AccountOperation.getBalance(
                HttpTaskBuilder.getLifecycleOwner(context), new AccountOperation.OnGetBalance() {
                    @Override
                    public void onBalanceLoaded(double balance, @Nullable SalaryAccount salaryAccount) {
                        // The raw value is divided by 100, so 12345 is shown as 123.45. The salary
                        // account in the same callback is ignored here.
                        showBalance(balance / 100.0);
                    }

                    // On failure nothing is updated, so the balance text keeps whatever it showed
                    // before.
                    @Override
                    public void onBalanceFailed(String message) {

                    }
                });
    }

    public void refreshSalaryAccount(SalaryAccount s) {
        this.salaryAccount = s;

        // A null account and an empty account string both show the "add" prompt and button label.
        if (null == s || TextUtils.isEmpty(s.getAccount())) {
            accountText.setText(context.getString(R.string.my_wallet_add_salary_account_prompt));
            editButton.setText(context.getString(R.string.my_wallet_add_salary_account));
        } else {
            accountText.setText(maskAccount(this.salaryAccount.getAccount()));
            editButton.setText(context.getString(R.string.server_account_info_check_salary_account));
        }
    }

    void showBalance(double balance) {
        // For example, a balance of 123.45 becomes "￥123.45". The size span covers range 0 to 1,
        // the currency sign, using the text_size_27 dimension.
        String text = String.format(Locale.getDefault(), "￥%.2f", balance);
        balanceText.setText(
                SpanUtils.getSizeSpan(0, 1, text,
                        (int)ResourcesUtils.getDimension(context, R.dimen.text_size_27)));
    }

    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onClick(View v) {
        AutoClickHelper.onViewClicked(v);

        int id = v.getId();
        if (id == R.id.btn_recharge) {
            // The cast needs the holder to have been built with an Activity context, or this
            // throws ClassCastException.
            RouterConstants.INSTANCE.openRoute((Activity) context, "/pay/recharge/activity", new Param());
            UMAnalyticsHelper.reportEvent(context, "my_wallet", "点击充值");

        } else if (id == R.id.btn_edit_account) {
            // This branch tests getAccountId, while refreshSalaryAccount tests getAccount, so the
            // label and the route are decided by different fields.
            if (null == salaryAccount || TextUtils.isEmpty(salaryAccount.getAccountId())) {
                ARouter.getInstance()
                        .build("/wallet/salary/account/edit")
                        .navigation();
            } else {
                ARouter.getInstance()
                        .build("/wallet/salary/account/view")
                        .navigation();
            }

        } else if (id == R.id.text_salary) {
            ARouter.getInstance()
                    .build("/webview/web/webview")
                    .withString("url", RendaVelAppUrlSuffix.kKnowAboutSalary.buildUrl())
                    .navigation();
        }

        // Tracking runs after any routing, for every click that reaches this method.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
