/*
 * Keeps an image and route public and read-only, while title stays private.
 */
package com.obvalia.padmain.bean

class AdvertisBean(private val title: String, val route:String,val image:String) {
}
