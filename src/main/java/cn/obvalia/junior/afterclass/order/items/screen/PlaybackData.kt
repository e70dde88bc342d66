package cn.obvalia.junior.afterclass.order.items.screen

/**
 * The playback state of a training card: the order's video status value (2 is a playback ready to
 * open).
 */
data class PlaybackData(val status: Int)
