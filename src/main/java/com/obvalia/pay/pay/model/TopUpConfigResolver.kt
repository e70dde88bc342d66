/*
 * Turns a JSON response into exactly five top-up tiers. resolve(json) reads up to five objects
 * from the infos array, skipping non-objects, and the internal resolve overlays them in order onto
 * the default tiers.
 */
package com.obvalia.pay.pay.model

import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * 解析后端充值配置，并用默认档位补齐。
 */
object TopUpConfigResolver {
    /**
     * Amounts are in cents, so 20_00 is 2000 cents; every call builds a new list.
     */
    @JvmStatic
    fun createDefaultConfigs(): ArrayList<TopUpConfig> = arrayListOf(
        TopUpConfig(20_00, 0),
        TopUpConfig(50_00, 0),
        TopUpConfig(100_00, 0),
        TopUpConfig(200_00, 0),
        TopUpConfig(500_00, 0)
    )

    @JvmStatic
    fun resolve(json: JSONObject?): ArrayList<TopUpConfig> {
        val infos = json?.optJSONArray("infos")
        val topUpInputs = buildList {
            infos?.let { array ->
                for (index in 0 until array.length()) {
                    val item = array.optJSONObject(index) ?: continue
                    add(
                        TopUpConfigInput(
                            amountInCents = item.optInt("amount"),
                            rewardInCents = item.optInt("reward")
                        )
                    )
                    if (size == ITEM_LIMIT) {
                        break
                    }
                }
            }
        }
        // 不足五档时由默认配置补齐。
        return resolve(topUpInputs)
    }

    internal fun resolve(topUpInputs: List<TopUpConfigInput>?): ArrayList<TopUpConfig> {
        val configs = createDefaultConfigs()
        // Example: two inputs replace tiers 0 and 1 while 100_00, 200_00 and 500_00 stay; a null
        // list yields the defaults.
        for ((index, input) in topUpInputs.orEmpty().filterNotNull().take(ITEM_LIMIT).withIndex()) {
            configs[index] = TopUpConfig(input.amountInCents, input.rewardInCents)
        }
        return configs
    }

    private const val ITEM_LIMIT = 5
}
