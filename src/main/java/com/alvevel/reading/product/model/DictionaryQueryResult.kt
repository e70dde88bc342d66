package com.alvevel.reading.product.model

import org.json.JSONObject

/** A word looked up in the dictionary: whether it was found, its two phonetic spellings and its explanations. */
class DictionaryQueryResult {
    var isFound = false
    var englandPhoneticSymbol = ""
    var usPhoneticSymbol = ""
    var explains = ArrayList<String>()

    fun parse(obj: JSONObject?): DictionaryQueryResult {
        obj ?: return this
        englandPhoneticSymbol = obj.optString("ukphonetic")
        usPhoneticSymbol = obj.optString("usphonetic")
        val list = obj.optJSONArray("explains")
        for (i in 0 until (list?.length() ?: 0)) {
            explains.add(list!!.optString(i))
        }
        isFound = explains.isNotEmpty()
        return this
    }
}
