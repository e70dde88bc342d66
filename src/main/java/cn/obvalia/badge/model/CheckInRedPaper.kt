package cn.obvalia.badge.model

import org.json.JSONObject
import java.io.Serializable

/**
 * 红包
 */
class CheckInRedPaper: Serializable {
    /**
     * Amounts are in fen, so 12.34 yuan is stored as 1234; JSON "deno" is the total, "balance"
     * what is left.
     */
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
     * A null paper leaves every field unchanged; mDescription is never copied and keeps its own
     * value.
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
     * A null obj or missing keys reset every field to ""/0/false rather than keeping old values;
     * returns this so it can chain after the constructor.
     */
    fun parse(obj: JSONObject?): CheckInRedPaper {
        mTile = obj?.optString("title") ?: ""
        mDescription = obj?.optString("desc") ?: ""
        mContent = obj?.optString("content") ?: ""
        mId = obj?.optLong("id") ?: 0L
        mGiver = obj?.optLong("giver") ?: 0L
        mTotalAmount = obj?.optLong("deno") ?: 0L
        mLeftAmount = obj?.optLong("balance") ?: 0L
        mMyAmount = obj?.optLong("amount") ?: 0L
        mRedPaperCount = obj?.optInt("partcn") ?: 0
        mOpenedCount = obj?.optInt("grabcn") ?: 0
        mOpened = obj?.optBoolean("opened") ?: false
        return this
    }

    /**
     * mDescription is not written, so parse(toJson()) yields an empty description.
     */
    fun toJson(): JSONObject {
        val obj = JSONObject()
        obj.put("id", mId)
        obj.put("title", mTile)
        obj.put("giver", mGiver)
        obj.put("amount", mMyAmount)
        obj.put("balance", mLeftAmount)
        obj.put("grabcn", mOpenedCount)
        obj.put("deno", mTotalAmount)
        obj.put("partcn", mRedPaperCount)
        obj.put("opened", mOpened)
        obj.put("content", mContent)
        return obj
    }
}
