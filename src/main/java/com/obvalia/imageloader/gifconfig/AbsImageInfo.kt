/*
 * Holds an image's width and height, each defaulting to zero.
 */
package com.obvalia.imageloader.gifconfig

class AbsImageInfo(val width:Int = 0,val height:Int = 0) {

}
