/*
 * Declares an empty StarCoinConstant object that has no members.
 */
package com.obvalia.junior.starcoin

object StarCoinConstant {
}
