/*
 * One animation segment: its resource URL and repeat count.
 */
package com.obvalia.junior.starcoin.model

data class SegmentedAnimation(val url: String, val repeatCount: Int)
