/*
 * Describes one purchasable item and builds it from a JSON object through fromJson. Every property
 * except isUsing has a private setter, so only fromJson can fill it, and callers afterwards only
 * read it or toggle isUsing. Items are ordered by their layer value, and the display name is
 * picked from the platform language at the moment it is read.
 */
package com.obvalia.cabin.model

import com.obvalia.utils.AndroidPlatformUtil
import org.json.JSONObject
import java.io.Serializable

/**
 * 商品
 */
class Goods: Serializable, Comparable<Goods> {

    /**
     * /// 父商品Id
     */
    var parentid = 0L
        private set

    /**
     * /// 分类
     */
    var classify = 0L
        private set

    /**
     * /// 商品id
     */
    var goodsid = 0L
        private set

    /**
     * /// 价格
     */
    var price = 0
        private set

    /**
     * /// 图层
     */
    var layer = 0
        private set

    /**
     * /// x坐标
     */
    var x = 0.0
        private set

    /**
     * /// y坐标
     */
    var y = 0.0
        private set

    /**
     * x坐标比例
     */
    var xRatio = 0.0
        private set

    /**
     * xy比例
     */
    var xyRatio = 0.0
        private set

    /**
     * 缩略图
     */
    var tiny = ""
        private set

    /**
     * 原图
     */
    var origin = ""
        private set

    /**
     * 中文名
     */
    private var name = ""

    /**
     * 英文名
     */
    private var englishName = ""

    /**
     * 是否购买
     */
    var isBuy = false
        private set

    /**
     * 是否和另外一个商品冲突
     */
    var mutex = false
        private set

    /**
     * This is the only flag outside the class can write; fromJson leaves it false, so whoever
     * parses a list decides whether an item counts as in use.
     */
    var isUsing = false

    /**
     * Compares by layer alone, so two items with different goodsid but equal layer compare as 0;
     * for example, layer 3 against layer 5 gives -1.
     */
    override fun compareTo(other: Goods): Int {
        if (this.layer == other.layer) {
            return 0
        } else if (this.layer > other.layer) {
            return 1
        } else {
            return -1
        }
    }

    fun getGoodsName():String {
        // The language is checked on every call rather than once, so the result follows the
        // current platform language.
        return if (AndroidPlatformUtil.isChineseLanguage()) name else englishName
    }

    companion object {
        /**
         * Returns null only for null input; absent keys fall back to org.json defaults, so the
         * numbers become 0, x, y, xRatio and xyRatio become NaN, the strings become empty and the
         * flags become false.
         */
        fun fromJson(json: JSONObject?):Goods? {
            if (null == json) {
                return null
            }
            val goods = Goods()
            goods.parentid = json.optLong("parentid")
            goods.classify = json.optLong("classify")
            goods.goodsid = json.optLong("gid")
            goods.price = json.optInt("price")
            goods.layer = json.optInt("z")
            goods.x = json.optDouble("x")
            goods.y = json.optDouble("y")
            goods.xRatio = json.optDouble("xratio")
            goods.xyRatio = json.optDouble("xyratio")
            goods.tiny = json.optString("tiny")
            goods.origin = json.optString("origin")
            goods.name = json.optString("name")
            goods.englishName = json.optString("ename")
            goods.isBuy = json.optBoolean("isbuy")
            goods.mutex = json.optBoolean("mutex")
            return goods
        }
    }
}
