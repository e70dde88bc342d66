/*
 * A Serializable model of a red packet. parse fills it from a JSON object, toJson writes it back
 * under the same keys, and copy overwrites it from another instance. The amounts and counts are
 * kept as parsed, and no conversion is done here.
 */
package com.rendavel.chat.model

import org.json.JSONObject
import java.io.Serializable

class CheckInRedPaper : Serializable {
    private var mId // 红包id
            : Long = 0
    private var mTile: String = "" // 标题
    var mContent: String = ""

    private var mGiver // 送礼人Id
            : Long = 0

    private var mTotalAmount // 红包总金额
            : Long = 0
    private var mLeftAmount // 剩余总金额
            : Long = 0

    private var mMyAmount: Long = 0 //我抽中的金额.
    private var mRedPaperCount // 红包总数
            : Int = 0

    private var mOpenedCount // 已经打开了多少份
            : Int = 0
    private var mOpened // 当前用户是否打开红包
            : Boolean = false
    private var mDescription: String = ""


    /**
     * Returns without change when paper is null. Otherwise it copies field by field, overwriting
     * this instance's values.
     */
    fun copy(paper: CheckInRedPaper?) {
        paper ?: return
        mId = paper.mId
        mTile = paper.mTile
        mContent = paper.mContent
        mGiver = paper.mGiver
        mTotalAmount = paper.mTotalAmount
        mLeftAmount = paper.mLeftAmount
        mMyAmount = paper.mMyAmount
        mRedPaperCount = paper.mRedPaperCount
        mOpenedCount = paper.mOpenedCount
        mOpened = paper.mOpened
    }


    fun getMDescription(): String {
        return mDescription
    }

    fun getMGiver(): Long {
        return mGiver
    }

    fun getMId(): Long {
        return mId
    }

    fun getMLeftAmount(): Long {
        return mLeftAmount
    }

    fun getMMyAmount(): Long {
        return mMyAmount
    }

    fun getMOpened(): Boolean {
        return mOpened
    }

    fun getMOpenedCount(): Int {
        return mOpenedCount
    }

    fun getMRedPaperCount(): Int {
        return mRedPaperCount
    }

    fun getMTile(): String {
        return mTile
    }

    fun getMTotalAmount(): Long {
        return mTotalAmount
    }

    /**
     * Missing keys give "" for strings, 0 for numbers and false for opened. A null object gives
     * the same defaults through the ?: fallbacks. Returns this for chaining.
     */
    fun parse(pExtraJs: JSONObject?): CheckInRedPaper {
        mTile = pExtraJs?.optString("title") ?: ""
        mDescription = pExtraJs?.optString("desc") ?: ""
        mContent = pExtraJs?.optString("content") ?: ""
        mId = pExtraJs?.optLong("id") ?: 0
        mGiver = pExtraJs?.optLong("giver") ?: 0
        // Key mapping example: {"deno":1000,"balance":400,"amount":50,"partcn":10,"grabcn":6}
        // gives total 1000, left 400, own 50, count 10 and opened count 6.
        mTotalAmount = pExtraJs?.optLong("deno") ?: 0
        mLeftAmount = pExtraJs?.optLong("balance") ?: 0
        mMyAmount = pExtraJs?.optLong("amount") ?: 0
        mRedPaperCount = pExtraJs?.optInt("partcn") ?: 0
        mOpenedCount = pExtraJs?.optInt("grabcn") ?: 0
        mOpened = pExtraJs?.optBoolean("opened") ?: false
        return this
    }

    fun setMOpened(mOpened: Boolean) {
        this.mOpened = mOpened
    }

    /**
     * Uses the same keys that parse reads, so parse on this output restores these ten fields.
     */
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("id", mId)
        json.put("title", mTile)
        json.put("giver", mGiver)
        json.put("amount", mMyAmount)
        json.put("balance", mLeftAmount)
        json.put("grabcn", mOpenedCount)
        json.put("deno", mTotalAmount)
        json.put("partcn", mRedPaperCount)
        json.put("opened", mOpened)
        json.put("content", mContent)
        return json
    }
}
