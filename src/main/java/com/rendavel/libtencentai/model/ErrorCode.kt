/*
 * Declares an empty annotation, ErrorCode, kept at runtime with no listed targets.
 */
package com.rendavel.libtencentai.model

import kotlin.annotation.Retention

@Retention
annotation class ErrorCode
