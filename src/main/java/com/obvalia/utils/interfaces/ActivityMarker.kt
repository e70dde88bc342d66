package com.obvalia.utils.interfaces

/**
 * Marks a screen of the older module's teacher pages (TeacherPictureRecordListActivity); it holds no
 * members, and nothing reads it.
 */
interface ActivityMarker
