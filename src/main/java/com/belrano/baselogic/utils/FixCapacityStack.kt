/*
 * Bounded LIFO stack backed by a CopyOnWriteArrayList, with the top at the list's last element.
 * When the stack is full, push either grows the capacity by growthStep or, when growthStep is 0,
 * evicts the bottom element. pop shrinks the capacity back toward initialCapacity as items leave.
 */
package com.belrano.baselogic.utils

import java.util.concurrent.CopyOnWriteArrayList

class FixCapacityStack<T> @JvmOverloads constructor(
    private var initialCapacity: Int, private var growthStep: Int = 0
) {
    private var items = CopyOnWriteArrayList<T>()

    private var currentCapacity: Int = 0
    /**
     * @param initialCapacity 初始容量
     * @param growthStep 动态扩容步长，如果等于0表示不扩容
     */
    init {
        currentCapacity = initialCapacity
    }

    fun clear(): Boolean {
        if (items.size > 0) {
            items.clear()
            return true
        }
        return false
    }

    fun isNotEmpty(): Boolean {
        return items.isNotEmpty()
    }

    /**
     * 获取栈顶元素，并不移除
     *
     * @return 栈顶元素
     */
    fun peek(): T {
        // pop relies on this check, so both peek and pop throw on an empty stack.
        if (items.isEmpty()) {
            throw RuntimeException("Can not pop item from empty stack!")
        }
        return items[items.size - 1]
    }

    /**
     * 移除并返回栈顶元素
     *
     * @return 栈顶元素
     */
    fun pop(): T {
        val t = peek()
        items.removeAt(items.size - 1)
        // Example with initialCapacity 2 and growthStep 2: a third push raises the capacity to 4,
        // and popping back to 2 items leaves 4 - 2 = 2 free slots, so the capacity returns to 2.
        // With growthStep 0 the capacity never exceeds initialCapacity, so this branch never runs.
        if (currentCapacity > initialCapacity &&
            currentCapacity - items.size >= growthStep
        ) {
            currentCapacity -= growthStep
        }
        return t
    }

    /**
     * 往栈中压入数据，如果已经超过容量
     * 如果有扩容步长，则进行动态扩容
     * 否则超过容量时，就手动删除栈底数据
     * @param item 要压入的元素
     */
    fun push(item: T) {
        if (items.size < currentCapacity) {
            items.add(item)
        } else {
            if (growthStep > 0) {
                currentCapacity += growthStep
                items.add(item)
            } else {
                // When growthStep is 0, initialCapacity must be positive: with 0, an empty list
                // reaches removeAt(0), which throws.
                items.removeAt(0)
                items.add(item)
            }
        }
    }
}
