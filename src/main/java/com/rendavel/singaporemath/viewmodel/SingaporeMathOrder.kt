/*
 * Immutable value holding an order entry's title, optional subtitle, button text and route.
 */
package com.rendavel.singaporemath.viewmodel

data class SingaporeMathOrder(
    val title: String,
    val subTitle: CharSequence = "",
    val button: String,
    val route: String
)
