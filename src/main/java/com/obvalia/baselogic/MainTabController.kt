/*
 * Lets callers select a tab by index; implementations decide the effect.
 */
package com.obvalia.baselogic

interface MainTabController {
    fun selectTab(index: Int)
}
