/*
 * Marker interface with no members, implemented by FloatingViewManager.
 */
package com.obvalia.baselogic.feedback

interface IFloatingViewManager
