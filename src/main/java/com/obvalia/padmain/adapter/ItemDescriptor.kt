/*
 * Holds one theme palette: a connector color and three image resource ids.
 */
package com.obvalia.padmain.adapter

data class ItemDescriptor(val lineColor: Int,
                          val circleMipmapsel: Int,
                          val circleMipmapUnsel: Int,
                          val duiMipmap: Int)
