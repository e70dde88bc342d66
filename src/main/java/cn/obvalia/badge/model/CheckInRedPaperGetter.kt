package cn.obvalia.badge.model

import com.obvalia.account.image.MemberInfo
import org.json.JSONObject
import java.io.Serializable

/**
 * 领取【红包或签到】列表的Item
 */
class CheckInRedPaperGetter : Serializable {
    var mUid = 0L //红包或签到的人的UID
        private set
    var mAmount = 0L //领取的金额（单位：分）
        private set
    var mCreateTime = 0L // 领/打卡的时间
        private set
    var mUser: MemberInfo? = null //用户信息
    /**
     * Only 1 marks the best share; 0 when "cap" is absent.
     */
    var mIsBest = 0  //是否是手气最好 1表示是手气最好
        private set

    /**
     * A null json resets all fields to 0; mUser is left untouched.
     */
    fun parse(json: JSONObject?): CheckInRedPaperGetter {
        mUid = json?.optLong("uid") ?: 0L
        mAmount = json?.optLong("amount") ?: 0L
        mCreateTime = json?.optLong("ct") ?: 0L
        mIsBest = json?.optInt("cap") ?: 0
        return this
    }
}
