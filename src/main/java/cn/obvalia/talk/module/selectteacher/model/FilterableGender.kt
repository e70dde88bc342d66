/*
 * Immutable value that pairs an integer gender code with a label.
 */
package cn.obvalia.talk.module.selectteacher.model

data class FilterableGender(
        val gender: Int,
        val genderLabel: String
)
