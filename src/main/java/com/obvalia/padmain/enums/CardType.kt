/*
 * Ties each card type to an integer; ALL, the only constant, carries 1.
 */
package com.obvalia.padmain.enums

enum class CardType(val value: Int) {
    ALL(1),
}
