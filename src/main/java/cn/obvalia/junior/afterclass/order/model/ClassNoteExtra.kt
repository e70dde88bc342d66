/*
 * Holds the class-note data of an order, built from a JSON object, with value equality over all
 * five fields.
 */
package cn.obvalia.junior.afterclass.order.model

import org.json.JSONObject

class ClassNoteExtra(
    val jumpUrl: String,
    val classNoteText: String,
    val imageUrl: String,
    val orderId: Long,
    val isLatest: Boolean,
) {
    companion object {
        /**
         * The opt readers never throw: missing keys give empty strings, order id 0 and isLatest
         * false.
         */
        fun fromJson(data: JSONObject): ClassNoteExtra {
            return ClassNoteExtra(
                data.optString("jumpurl"),
                data.optString("classnotetext"),
                data.optString("imageurl"),
                data.optLong("orderid"),
                data.optBoolean("islatest")
            )
        }
    }

    /**
     * Two instances are equal only when all five fields match, so a different order id or a
     * different latest flag is enough to tell them apart.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClassNoteExtra) return false

        if (jumpUrl != other.jumpUrl) return false
        if (classNoteText != other.classNoteText) return false
        if (imageUrl != other.imageUrl) return false
        if (orderId != other.orderId) return false
        if (isLatest != other.isLatest) return false

        return true
    }

    /**
     * Combines the same five fields as equals with the usual multiply-by-31 chain, so equal
     * objects always hash alike; isLatest contributes 1 or 0.
     */
    override fun hashCode(): Int {
        var result = jumpUrl.hashCode()
        result = 31 * result + classNoteText.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + orderId.hashCode()
        result = 31 * result + (if (isLatest) 1 else 0)
        return result
    }

    /**
     * Labels each field with its lowercase JSON key name rather than its property name.
     */
    override fun toString(): String {
        return "ClassNoteExtra(jumpurl=$jumpUrl, classnotetext=$classNoteText, imageurl=$imageUrl, orderid=$orderId, islatest=$isLatest)"
    }

}
