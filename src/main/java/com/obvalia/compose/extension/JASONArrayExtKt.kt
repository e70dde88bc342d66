/*
 * Collection-style helpers over org.json JSONArray. Each one walks indexes 0 until length() and
 * hands the predicate or mapper the raw opt() value, which may be null.
 */
package com.obvalia.compose.extension

import org.json.JSONArray

fun JSONArray.filterJsonArray(handle: (Any?) -> Boolean): JSONArray {
    val result = JSONArray()
    for (index in 0 until this.length()) {
        if (handle(this.opt(index))) {
            result.put(this.opt(index))
        }
    }
    return result
}

fun JSONArray.findJsonItem(handle: (Any?) -> Boolean): Any? {
    for (index in 0 until this.length()) {
        if (handle(this.opt(index))) {
            // Returns the first match, so null means either that nothing matched or that the match
            // was a null element.
            return this.opt(index)
        }
    }
    return null
}

fun JSONArray.forEachJsonItem(handle: (Any?) -> Unit) {
    for (index in 0 until this.length()) {
        handle(this.opt(index))
    }
}

fun JSONArray.mapJsonArray(handle: (Any?) -> Any?): ArrayList<Any?> {
    val result = ArrayList<Any?>()
    for (index in 0 until this.length()) {
        result.add(handle(this.opt(index)))
    }
    return result
}
