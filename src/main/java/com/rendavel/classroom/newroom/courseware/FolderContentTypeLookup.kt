/*
 * Maps a grid index to a content type by applying key to items[index].
 */
package com.rendavel.classroom.newroom.courseware

internal class FolderContentTypeLookup<T>(
    private val key: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
