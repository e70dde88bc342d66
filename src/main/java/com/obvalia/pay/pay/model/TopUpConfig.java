/*
 * Serializable top-up option holding an amount and a reward in hundredths; parse overwrites both
 * fields in place and returns the same object.
 */
package com.obvalia.pay.pay.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 充值配置
 */
public class TopUpConfig implements Serializable {

    private int mAmount;
    private int mReward;

    public TopUpConfig(int amount, int reward) {
        mAmount = amount;
        mReward = reward;
    }

    /**
     * 充值的金额
     *
     * @return 以人民币\的为单位
     */
    public int amount() {
        // Integer division truncates, so a stored 1999 yields 19.
        return mAmount / 100;
    }

    /**
     * 充值对应的金豆
     *
     * @return 获得的金豆
     */
    public int reward() {
        return mReward / 100;
    }

    public TopUpConfig parse(JSONObject jsonObject) {
        mAmount = jsonObject.optInt("amount");
        mReward = jsonObject.optInt("reward");
        return this;
    }

}
