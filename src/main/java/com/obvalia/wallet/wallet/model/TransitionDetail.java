/*
 * Holds one transaction record parsed from JSON and formats its time and amount for display.
 */
package com.obvalia.wallet.wallet.model;

import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.TimeUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class TransitionDetail implements Serializable {
    private String mAvatar;//头像地址
    private long mLongTime;//时间戳
    private String mMemo;//显示信息
    private int mAmount;  //收入(+)或者支付(-);
    private String mTitle; //标题

    public TransitionDetail parse(JSONObject jsonObject){
        LogEx.info("TransitionDetail :" + jsonObject);
        mAvatar = jsonObject.optString("avatar");
        // ct is read as seconds; getTime multiplies it by 1000 before formatting, so ct 5 becomes
        // 5000 milliseconds.
        mLongTime = jsonObject.optLong("ct");
        mMemo = jsonObject.optString("memo");
        // A missing key reads as 0; getAmount widens the value to float unchanged.
        mAmount = jsonObject.optInt("amount");
        mTitle = jsonObject.optString("title");
        return this;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getTime(){
        long time = mLongTime * 1000;
        return TimeUtil.formatDateTime(time);
    }

    public String getMemo(){
        return mMemo;
    }

    public float getAmount(){
        return mAmount;
    }

    //amount 含有正负号 但是前端不显示负号
    public String getAmountStr(){
        // The sign is dropped before formatting, so -250 and 250 produce the same string.
        return FormatUtils.formatYuan(Math.abs(mAmount));
    }

    public String getTitle(){
        return mTitle;
    }
}
