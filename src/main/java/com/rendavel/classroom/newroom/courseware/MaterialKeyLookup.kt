/*
 * Maps a grid index to an item key by applying key to items[index].
 */
package com.rendavel.classroom.newroom.courseware

internal class MaterialKeyLookup<T>(
    private val key: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
