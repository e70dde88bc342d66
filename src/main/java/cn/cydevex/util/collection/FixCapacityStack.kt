package cn.cydevex.util.collection

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 固定大小的栈
 */
class FixCapacityStack<T> @JvmOverloads constructor(
    private val capacity: Int,
    /**
     * 扩容步长，0表示不扩容，栈满时丢弃最早的元素
     */
    private val growStep: Int = 0
) {

    /**
     * Copy-on-write list, so every push and pop copies the backing array; reads from other threads
     * see a consistent snapshot.
     */
    private val items = CopyOnWriteArrayList<T>()

    private var currentCapacity = capacity

    fun clear(): Boolean {
        return if (items.size > 0) {
            items.clear()
            true
        } else {
            false
        }
    }

    fun isNotEmpty(): Boolean {
        return !items.isEmpty()
    }

    fun peek(): T {
        if (items.isEmpty()) {
            throw RuntimeException("Can not pop item from empty stack!")
        }
        return items[items.size - 1]
    }

    fun pop(): T {
        val item = peek()
        // Removes the last slot, which holds the top item, even when the stack holds duplicates.
        items.removeAt(items.size - 1)
        // Shrinks by growStep once the free room reaches growStep; with capacity 10, growStep 5
        // and current 15, popping down to 10 items drops current to 10.
        if (currentCapacity > capacity) {
            val grow = currentCapacity - items.size
            if (grow >= growStep) {
                currentCapacity -= growStep
            }
        }
        return item
    }

    fun push(item: T) {
        if (items.size < currentCapacity) {
            items.add(item)
        } else if (growStep > 0) {
            // 扩容
            currentCapacity += growStep
            items.add(item)
        } else {
            // 不支持扩容
            items.removeAt(0)
            items.add(item)
        }
    }
}
