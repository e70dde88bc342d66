/*
 * Caches identity document types from the server in a map keyed by id_type; init fills it and the
 * getters only read it. Until the map is filled, getIdentityName returns an empty string,
 * getIdentityNames an empty list and getIdentityData null, so reads belong after init's callback.
 */
package com.obvalia.wallet.salary.model.identity

import com.obvalia.compose.extension.forEachJsonItem
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONObject

object IdentityDataManager {

    private val identityMap: HashMap<Int, IdentityData> = HashMap()

    fun getIdentityName(identityType: Int): String {
        return identityMap[identityType]?.name ?: ""
    }

    /**
     * The order follows HashMap iteration, not the order of the server's list.
     */
    fun getIdentityNames(): ArrayList<String> {
        val identityNames = ArrayList<String>()
        for (entry in identityMap) {
            identityNames.add(entry.value.name)
        }
        return identityNames
    }

    /**
     * Linear scan. If two types share a name, whichever the map yields first is returned.
     */
    fun getIdentityData(name: String): IdentityData? {
        for (entry in identityMap) {
            if (entry.value.name == name) {
                return entry.value
            }
        }
        return null
    }

    fun init(callback: () -> Unit) {
        // A failed or empty response leaves the map empty, so the next init call tries again.
        if (identityMap.isEmpty()) {
            HttpTaskBuilder("/financeklapi/finance/accumulus/id-types")
                .setListener { task: HttpTask ->
                    task.result.also { result ->
                        if (result.success) {
                            result.data?.also { data ->
                                data.optJSONObject("ent")?.also { ent ->
                                    ent.optJSONArray("id_types")?.also { idTypes ->
                                        idTypes.forEachJsonItem { jsonItem ->
                                            if (jsonItem is JSONObject) {
                                                val typeDesc = jsonItem.optString("type_desc")
                                                // A missing id_type becomes -1 and the check below
                                                // drops that item. A repeated type overwrites the
                                                // earlier entry.
                                                val idType = jsonItem.optInt("id_type", -1)
                                                val identityData = IdentityData(typeDesc, idType)
                                                if (identityData.type >= 0) {
                                                    identityMap[identityData.type] = identityData
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Runs whether or not the request succeeded, so the callback signals
                    // completion, not success.
                    callback.invoke()
                }
                .build()
        } else {
            callback.invoke()
        }
    }
}
