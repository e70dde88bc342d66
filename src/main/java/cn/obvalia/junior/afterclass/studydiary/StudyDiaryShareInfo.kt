package cn.obvalia.junior.afterclass.studydiary

import cn.obvalia.junior.afterclass.order.model.JuniorOrder

/**
 * What the home page's study-diary share dialog shows: the weekly-share answer of the server
 * (share label, whether to share, the reward coins, the lesson report's title and route), the
 * class share tips and the latest order.
 */
class StudyDiaryShareInfo(
    val shareText: String,
    private val shouldShare: Boolean,
    val coin: Int,
    val extra: String?,
    val color: String?,
    val alertText: String?,
    val rewardCoin: Int,
    val reportTitle: String?,
    val reportRoute: String?,
    val classShareTips: ClassShareTips,
    val order: JuniorOrder
) {
    val rewardEnabled: Boolean
        get() = rewardCoin > 0

    fun isValid(): Boolean = shouldShare
}
