/*
 * Requests the wallet balance and turns the HTTP result into callbacks. getBalance posts an empty
 * JSON body to "/trade/wallet/balance", bound to the given lifecycle owner. Its listener hands the
 * finished task to handleBalanceResult, which calls at most one callback method, and none when
 * onGetBalance is null.
 */
package com.obvalia.wallet.wallet.operation;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.wallet.wallet.model.SalaryAccount;

import org.json.JSONObject;

public class AccountOperation {
    public interface OnGetBalance {
        void onBalanceLoaded(double balance, SalaryAccount salaryAccount);
        void onBalanceFailed(String message);
    }

    public static void getBalance(@Nullable LifecycleOwner lifecycleOwner, OnGetBalance onGetBalance) {
        new HttpTaskBuilder("/trade/wallet/balance")
                .putParams(new JSONObject())
                .setLifecycleOwner(lifecycleOwner)
                .setListener(httpTask -> handleBalanceResult(onGetBalance, httpTask)).build();
    }

    private static void handleBalanceResult(OnGetBalance onGetBalance, HttpTask httpTask) {
        HttpEngine.Result result = httpTask.result;
        // If the request succeeds but has no "ent" object, the failure callback runs.
        if (result.success) {
            // A successful response must carry an "ent" object; its fields are read with opt
            // methods, so a missing one does not throw.
            JSONObject data = result.data.optJSONObject("ent");
            if (null != data) {
                if (null != onGetBalance) {
                    // A missing "balance" gives NaN from optDouble, and a missing
                    // "withdraw_account" passes null to SalaryAccount.parse.
                    onGetBalance.onBalanceLoaded(
                            data.optDouble("balance"),
                            SalaryAccount.Companion.parse(data.optJSONObject("withdraw_account")));
                }
            } else if (null != onGetBalance) {
                // A successful result carries no error message; Kotlin callers take a non-null one.
                onGetBalance.onBalanceFailed("");
            }
        } else {
            if (null != onGetBalance) {
                // Failure messages come from the HTTP result.
                onGetBalance.onBalanceFailed(result.getErrorMessage());
            }
        }
    }
}
