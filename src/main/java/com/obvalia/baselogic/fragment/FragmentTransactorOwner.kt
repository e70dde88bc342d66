package com.obvalia.baselogic.fragment

/**
 * 帮助匹配最近的一个FragmentTransactor
 */
interface FragmentTransactorOwner {
    /**
     * 创建关联的FragmentTransactor
     */
    val fragmentTransactor: FragmentTransactor
}
