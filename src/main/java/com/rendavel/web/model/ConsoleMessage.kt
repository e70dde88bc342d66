/*
 * Immutable record of one console line: text, source, line number and level.
 */
package com.rendavel.web.model

data class ConsoleMessage(
    val message: String,
    val sourceId: String,
    val lineNumber: Int,
    val level: MessageLevel
)
