package com.obvalia.baselogic.base

/**
 * The UI style (skin) of the running app, set once by the app module at start (the junior app uses
 * style 3). Screens pick layouts, colours and texts by it.
 * Style 1 is the global (overseas) style, 2 the Singapore-math style, 3 the junior style.
 */
object UIStyleController {

    @JvmField
    val instance = this

    private var uiStyle = 0

    fun setUiStyle(style: Int) {
        uiStyle = style
    }

    fun isStyleOne(): Boolean = uiStyle == 1

    fun isStyleTwo(): Boolean = uiStyle == 2

    fun isStyleThree(): Boolean = uiStyle == 3

    fun isStyleFive(): Boolean = uiStyle == 5

    fun isStyleSix(): Boolean = uiStyle == 6

    fun isStyleSeven(): Boolean = uiStyle == 7

    fun isGlobalStyle(): Boolean = isStyleOne()

    fun isSingaporeMathStyle(): Boolean = isStyleTwo()

    fun isJuniorStyle(): Boolean = isStyleThree()

    /** The simple style of the "my" tab; no style above is named as it. */
    fun isSimpleStyle(): Boolean = false

    /** The dark skin the home's order card has a layout for; no style above is named as it. */
    fun isBlackStyle(): Boolean = false
}
