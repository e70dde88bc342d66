/*
 * Immutable value that pairs an integer tag id with its name.
 */
package cn.obvalia.talk.module.selectteacher.model

data class FilterableTag(
        val tagId: Int,
        val tagName: String
)
