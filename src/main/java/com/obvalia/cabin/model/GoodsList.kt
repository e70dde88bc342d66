/*
 * Builds the paged goods query for one uid, parentId and gender, and turns each returned item into
 * a Goods. parseExtension reads two extra blocks from the response: the items currently in use go
 * into goodsList, and the default items go into defaultGoods. parseItem marks an item as in use
 * either from the caller's pending selection or, when there is none, by checking whether its
 * goodsid is in goodsList. That fallback depends on goodsList already holding the in-use items of
 * the same response.
 */
package com.obvalia.cabin.model

import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONException
import org.json.JSONObject

/**
 * The default lambda for pendingSelectedGoodsIds returns null, so without it the in-use list from
 * the server decides each item's isUsing.
 */
class GoodsList(private var uid: Long,
                private var parentId: Long,
                private var gender: Int,
                private val pendingSelectedGoodsIds: () -> Set<Long>? = {null}
) : QueryList<Goods>() {
    private val goodsList = ArrayList<Goods>()
    private val defaultGoods = ArrayList<Goods>()
    // The scan is linear in goodsList and compares goodsid only.
    override fun parseItem(json: JSONObject?): Goods? {
        val goods = Goods.fromJson(json)
        goods?.let {
            var exist = false
            goodsList?.let { list ->
                if (list.isNotEmpty()) {
                    for (item in list) {
                        if (item.goodsid == it.goodsid) {
                            exist = true
                            break
                        }
                    }
                }
            }
            // With a selection of {5, 7}, item 7 gives true and item 9 gives false even if the
            // server marks it in use; with a null selection, the exist result is used.
            it.isUsing = resolveGoodsSelection(pendingSelectedGoodsIds(), it.goodsid, exist)
        }
        return goods
    }

    @Throws(JSONException::class)
    override fun fillQueryBody(json: JSONObject?) {
        super.fillQueryBody(json)
        json?.put("uid", uid)
        json?.put("parentid", parentId)
        json?.put("gender", gender)
    }

    // Returns the first default whose classify matches, or null when no default has that classify.
    fun getDefault(classify: Long): Goods? {
        for (goods in defaultGoods) {
            if (goods.classify == classify) {
                return goods
            }
        }
        return null
    }

    override fun getQueryUrlSuffix(): String {
        return "/cottage/goods/listcoin"
    }

    override fun parseExtension(json: JSONObject?) {
        // Both lists are cleared first so that repeated responses replace the earlier entries
        // instead of adding to them.
        goodsList.clear()
        defaultGoods.clear()
        // The in-use block is read under the key "useing", spelled exactly this way, and every
        // item in it gets isUsing set to true.
        val array = json?.optJSONObject("useing")?.optJSONArray("items")
        array?.let {
            for (i in 0 until array.length()) {
                val goods = Goods.fromJson(array.optJSONObject(i))
                goods?.let {
                    goods.isUsing = true
                    goodsList.add(goods)
                }
            }
        }
        // Default items keep isUsing false, because they are only looked up through getDefault.
        val array1 = json?.optJSONObject("def")?.optJSONArray("items")
        array1?.let {
            for (i in 0 until array1.length()) {
                val goods = Goods.fromJson(array1.optJSONObject(i))
                goods?.let {
                    defaultGoods.add(goods)
                }
            }
        }
    }
}

/**
 * A non-null set decides the result on its own, so an empty set makes every item false; only a
 * null set falls back to the given flag.
 */
internal fun resolveGoodsSelection(
        selectedIds: Set<Long>?,
        goodsId: Long,
        fallback: Boolean
): Boolean {
    return selectedIds?.contains(goodsId) ?: fallback
}
