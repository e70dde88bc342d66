package com.obvalia.picker.listener

/**
 * Marker interface with no members.
 */
interface IPicker
