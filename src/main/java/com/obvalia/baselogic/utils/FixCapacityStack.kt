package com.obvalia.baselogic.utils

import java.util.concurrent.CopyOnWriteArrayList

/**
 * With growth 0 a full push drops the oldest item; with growth > 0 the limit grows by growth
 * instead, so nothing is dropped.
 */
class FixCapacityStack<T>(private val capacity: Int, private val growth: Int = 0) {

    constructor(cap: Int): this(cap, 0)

    private val items = CopyOnWriteArrayList<T>()

    private var limit = capacity

    fun clear(): Boolean {
        if (items.size > 0) {
            items.clear()
            return true
        }
        return false
    }

    fun hasItems(): Boolean {
        return items.isNotEmpty()
    }

    fun peek(): T {
        if (items.isEmpty()) {
            throw RuntimeException("Can not pop item from empty stack!")
        }
        return items.get(items.size - 1)
    }

    fun pop(): T {
        val result = peek()
        // Removes the last slot, which holds the top item, even when equal items are stored
        // more than once.
        items.removeAt(items.size - 1)
        // Shrinks by growth; with capacity 5 and growth 3, limit 8 and 5 items left gives
        // 8 - 5 >= 3, so limit becomes 5.
        if (limit > capacity && limit - items.size >= growth) {
            limit -= growth
        }
        return result
    }

    fun push(item: T) {
        if (items.size < limit) {
            items.add(item)
        } else if (growth > 0) {
            limit += growth
            items.add(item)
        } else {
            // Full and not growable: evict the bottom item so the stack keeps its newest entries.
            items.removeAt(0)
            items.add(item)
        }
    }

}
