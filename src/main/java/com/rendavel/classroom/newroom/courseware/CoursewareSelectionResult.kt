package com.rendavel.classroom.newroom.courseware

import org.json.JSONObject

/**
 * The chosen materials as the page takes them: one photo json (tiny, origin) each.
 */
internal data class CoursewareSelectionResult(val images: List<JSONObject>)
