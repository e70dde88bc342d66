/*
 * Immutable pairing of an integer status with its display text.
 */
package com.obvalia.learning.chart.model

data class StepNode(val status: Int, val text: String)
