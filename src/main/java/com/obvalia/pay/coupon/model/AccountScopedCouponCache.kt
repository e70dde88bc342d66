/*
 * Keeps one account's coupons in memory, reloading from the store when a call names a different
 * account and writing the whole list back after each change. Each public method is synchronized
 * and loads the account first.
 */
package com.obvalia.pay.coupon.model

/**
 * 优惠券账号隔离缓存，内存列表始终对应最近读取的账号快照。
 */
class AccountScopedCouponCache<T>(private val store: AccountCouponStore<T>) {

    private val values = ArrayList<T>()
    /**
     * Null before the first call, so the first access always reads the store.
     */
    private var loadedAccountId: Long? = null

    /** 账号变化时先加载该账号的本地快照。 */
    private fun loadAccount(accountId: Long) {
        val loaded = loadedAccountId
        if (loaded != null && loaded == accountId) {
            return
        }
        values.clear()
        values.addAll(store.read(accountId))
        loadedAccountId = accountId
    }

    /** 追加一张优惠券，并立即把完整快照写回当前账号。 */
    @Synchronized
    fun add(accountId: Long, value: T) {
        loadAccount(accountId)
        values.add(value)
        store.write(accountId, ArrayList(values))
    }

    /** 消费全部待弹出优惠券；空队列不触发写入。 */
    @Synchronized
    fun consume(accountId: Long): List<T> {
        loadAccount(accountId)
        // Copied before clearing, so the returned list survives values.clear().
        val pendingValues = ArrayList(values)
        if (values.isEmpty()) {
            return pendingValues
        }
        values.clear()
        store.write(accountId, emptyList())
        return pendingValues
    }

    /** 判断当前账号是否有待展示优惠券。 */
    @Synchronized
    fun hasItems(accountId: Long): Boolean {
        loadAccount(accountId)
        return values.isNotEmpty()
    }
}
