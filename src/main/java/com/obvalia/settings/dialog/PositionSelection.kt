/*
 * Exposes one shared instance; the private constructor blocks creating others.
 */
package com.obvalia.settings.dialog

class PositionSelection  private constructor(){

    companion object {
        val instance = PositionSelection()
    }
}
