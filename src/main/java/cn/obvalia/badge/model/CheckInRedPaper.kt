/*
 * Holds one red packet's state from a server JSON object, with amounts in fen. parse fills the
 * fields from JSON keys, toJson writes them back under the same keys, and copy overwrites this
 * instance from another one. Most fields have private setters, so outside code changes them only
 * through parse or copy, while mContent and mOpened stay publicly writable.
 */
package cn.obvalia.badge.model

import org.json.JSONObject
import java.io.Serializable

/**
 * 红包
 */
class CheckInRedPaper: Serializable {
    var mId = 0L //ID
        private set
    var mTile = "" //标题
        private set
    var mDescription = "" //描述
        private set

    var mGiver = 0L //赠送者Id
        private set
    var mTotalAmount = 0L //总金额（单位：分）
        private set
    var mLeftAmount = 0L //剩余金额（单位：分）
        private set
    var mOpenedCount = 0 //领取此红包或签到的人数
        private set
    var mRedPaperCount = 0 //此红包或签到一共有多少人领取
        private set
    var mContent = "" //内容
    var mOpened = false //是否已打开

    //用户的领取金额（单位：分、零表示未领取）
    var mMyAmount = 0L
        private set

    /**
     * Overwrites this instance in place, so existing references to it see the new values; a null
     * paper leaves every field unchanged.
     */
    fun copy(paper: CheckInRedPaper?) {
        if (paper == null) {
            return
        }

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

    /**
     * A null json or missing keys reset every field to ""/0/false rather than keeping old values;
     * returns this so it can chain after the constructor.
     */
    fun parse(json: JSONObject?): CheckInRedPaper {
        mTile = json?.optString("title") ?: ""
        mDescription = json?.optString("desc") ?: ""
        mContent = json?.optString("content") ?: ""
        mId = json?.optLong("id") ?: 0L
        mGiver = json?.optLong("giver") ?: 0L
        mTotalAmount = json?.optLong("deno") ?: 0L
        mLeftAmount = json?.optLong("balance") ?: 0L
        mMyAmount = json?.optLong("amount") ?: 0L
        mRedPaperCount = json?.optInt("partcn") ?: 0
        mOpenedCount = json?.optInt("grabcn") ?: 0
        mOpened = json?.optBoolean("opened") ?: false
        return this
    }

    /**
     * Builds a fresh object with the keys parse reads, so parsing the result restores each field
     * written here.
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
