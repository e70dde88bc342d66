/*
 * Star-coin contract exposed as an ARouter IProvider. Two dialogs are built from a JSON data
 * object and report dismissal through IDialog.OnDismissListener. A report call takes a JSONArray
 * of rules, an int uid, a coin count and three strings, and its callback variant adds a Kotlin
 * Function0, a function that takes no arguments.
 */
package com.obvalia.talk.baseservice.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.obvalia.utils.dialog.IDialog;

import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONObject;

public interface StarCoinService extends IProvider {
    void showStarCoinDialog(Context context, JSONObject data, IDialog.OnDismissListener listener);

    /**
     * Has the same parameters as reportStarCoinWithCallback, without the trailing Function0.
     */
    void reportStarCoin(JSONArray rules,
                               int uid,
                               int starCoin,
                               String ua,
                               String refer,
                               String redirectFrom);

    void showStarCoinRewardDialog(Context context, JSONObject data, IDialog.OnDismissListener listener);

    /**
     * 星币上报回调
     * @param rules
     * @param uid
     * @param starCoin
     * @param ua
     * @param refer
     * @param redirectFrom
     * @param function
     */
    void reportStarCoinWithCallback(JSONArray rules,
                                    int uid,
                                    int starCoin,
                                    String ua,
                                    String refer,
                                    String redirectFrom,
                                    Function0 function);
}
