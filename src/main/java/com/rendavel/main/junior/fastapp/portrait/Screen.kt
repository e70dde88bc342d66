/*
 * Pairs selected and normal icon Int values with a text label.
 */
package com.rendavel.main.junior.fastapp.portrait

data class Screen(val iconSelected: Int, val iconNormal: Int, val label: String)
