/*
 * Loads a paged list over HTTP and publishes it as state flows. requestPage builds a request from
 * the subclass's url and params plus the stored offset. Its listener calls handleResult, which
 * clears the loading flag and then either parses the response or keeps (or clears) the current
 * items, before calling onDataUpdated. parseResponse reads the next offset and the more flag,
 * passes each JSON object through parseItem and addItem, and replaces the list state. removeItems
 * and mapItems rewrite the current list locally without making a request.
 */
package com.obvalia.compose.data

import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

abstract class DataListViewModel<T> : RendaVelViewModel() {
    private val listState = MutableStateFlow(DataList<T>())
    val listFlow: StateFlow<DataList<T>> = listState

    private val loadingState = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = loadingState

    /**
     * Offset sent with the next request; it is reset to 0 on refresh and replaced by each
     * successful response's "offset" value, which reads as 0 when absent.
     */
    private var offset = 0L

    abstract fun parseItem(json: JSONObject): T?
    abstract val url: String
    abstract val params: JSONObject

    open fun onDataUpdated() {}
    open fun addItem(list: ArrayList<T>, item: T) {
        list.add(item)
    }

    /**
     * Keeps only the items for which filter is false and preserves hasMore.
     */
    fun removeItems(filter: (T) -> Boolean) {
        val oldList = ArrayList<T>()
        listFlow.value.items.forEach {
            if (!filter(it)) {
                oldList.add(it)
            }
        }
        listState.value = DataList(listFlow.value.hasMore, ArrayList(oldList))
    }

    /**
     * Replaces each matching item with the callback's result, keeping order and hasMore.
     */
    fun mapItems(filter: (T) -> Boolean, callback: (T) -> T) {
        val itemList = ArrayList<T>()
        listFlow.value.items.forEach {
            itemList.add(if (!filter(it)) {
                it
            } else{
                callback(it)
            })
        }
        listState.value = DataList(listFlow.value.hasMore, itemList)
    }

    open fun onPreParse(preData: JSONObject) {}
    open fun onExtParsed(json: JSONObject?) {}

    private fun parseResponse(needDeleteAll: Boolean, data: JSONObject) {
        val items = if (needDeleteAll) {
            ArrayList()
        } else {
            ArrayList(listState.value.items)
        }
        val ent = data.optJSONObject("ent")
        val ext = data.optJSONObject("ext")
        // Only the number 1 or the boolean true count as more pages; a missing key or the string
        // "1" gives false.
        var more = (ent ?: data).opt("more").let {
            when (it) {
                is Int -> it == 1
                is Boolean -> it
                else -> false
            }
        }
        offset = (ent ?: data).optLong("offset")
        onExtParsed(ext)
        // Items come from "ent.items", falling back to the top-level "list"
        val list = if (ent != null) {
            onPreParse(ent)
            // When ent lacks "items", onPreParse runs a second time, this time on the top-level
            // object.
            ent.optJSONArray("items") ?: run {
                onPreParse(data)
                data.optJSONArray("list")
            }
        } else {
            onPreParse(data)
            data.optJSONArray("list")
        }
        list?.let {
            repeat(list.length()) { index ->
                val object1 = list.optJSONObject(index)
                object1?.let {
                    val item = parseItem(object1)
                    item?.let {
                        addItem(items, it)
                    }
                }
            }
        }

        listState.value = DataList(more, items)
    }

    private fun handleResult(
        needDeleteAll: Boolean, task: HttpTask,
    ) {
        loadingState.value = false
        val result = task.result
        if (result.success) {
            parseResponse(needDeleteAll, result.data)
        } else {
            // On failure hasMore becomes false, so nothing signals further pages until a later
            // successful response.
            val resultItems = if (needDeleteAll) {
                ArrayList<T>()
            } else {
                 ArrayList(listState.value.items)
            }
            listState.value = DataList(false, resultItems)
        }
        onDataUpdated()
    }

    fun requestPage(needDeleteAll: Boolean) {
        // Only a refresh resets the offset; loadMore reuses whatever value the last successful
        // response stored.
        if (needDeleteAll) {
            offset = 0
        }
        loadingState.value = true
        HttpTaskBuilder(url)
            .putParams(params)
            .putParam("offset", offset)
            .setListener {
                    task -> handleResult(needDeleteAll, task)
            }.build()
    }

    open fun refresh() {
        requestPage(true)
    }

    open fun loadMore() {
        requestPage(false)
    }
}
