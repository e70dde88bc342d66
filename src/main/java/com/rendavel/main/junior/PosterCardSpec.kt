/*
 * Declares an empty internal object with no members, visible only within this module.
 */
package com.rendavel.main.junior

internal object PosterCardSpec
