package com.alvevel.reading.product.model

import org.json.JSONObject

/** A word looked up in the dictionary: whether it was found, its two phonetic spellings and its explanations. */
class DictionaryQueryResult {
    var isFound = false
    var englandPhoneticSymbol = ""
    var usPhoneticSymbol = ""
    var explains = ArrayList<String>()

    fun parse(json: JSONObject?): DictionaryQueryResult {
        json ?: return this
        englandPhoneticSymbol = json.optString("ukphonetic")
        usPhoneticSymbol = json.optString("usphonetic")
        val list = json.optJSONArray("explains")
        for (i in 0 until (list?.length() ?: 0)) {
            explains.add(list!!.optString(i))
        }
        isFound = explains.isNotEmpty()
        return this
    }
}
