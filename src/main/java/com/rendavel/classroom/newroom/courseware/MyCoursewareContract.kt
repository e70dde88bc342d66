/*
 * Shared helpers for the courseware picker. Breadcrumb moves clear the pending selection. The
 * selection cap is clamped to 1..9, and merged lists are de-duplicated. Picked materials are
 * turned into image JSON. Merging and selection both decide whether two materials are the same
 * through isSameMaterial.
 */
package com.rendavel.classroom.newroom.courseware

import android.text.TextUtils
import com.obvalia.account.image.InnerPhoto
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// 末尾已是同一目录时不重复追加。
internal fun pushFolder(current: List<CoursewareFolderNode>, folder: CoursewareFolderNode): List<CoursewareFolderNode> {
    val lastBreadcrumb = current.lastOrNull()
    if (lastBreadcrumb != null && lastBreadcrumb.id == folder.id) return current
    return current + folder
}

// 去掉面包屑末项并清空未确认选择；剩余为空时返回 null。
internal fun popFolder(
    current: List<CoursewareFolderNode>,
    selectionState: CoursewareSelectionState,
): List<CoursewareFolderNode>? {
    // A one-item or empty path becomes null and the function returns before clearing. For example,
    // [A] gives null and keeps the selection, while [A,B] gives [A] and clears it.
    val result = current.dropLast(1).ifEmpty { null } ?: return null
    selectionState.clear()
    return result
}

internal fun enterFolder(
    current: List<CoursewareFolderNode>,
    selectionState: CoursewareSelectionState,
    folder: CoursewareFolderNode,
): List<CoursewareFolderNode> {
    // 进入目录前先清空未确认选择。
    selectionState.clear()
    return pushFolder(current, folder)
}

internal fun selectionLimit(rawLimit: Int?): Int {
    // Null, zero, negative or above-9 values all become 9. For example, 0 gives 9, 12 gives 9 and
    // 5 stays 5.
    val value = rawLimit ?: 9
    return when {
        value <= 0 -> 9
        value > 9 -> 9
        else -> value
    }
}

@Throws(JSONException::class)
internal fun toPhotos(materials: List<CoursewareMaterial>): List<JSONObject> {
    // Materials without a file address are dropped. The thumbnail is passed as the first
    // InnerPhoto argument when present, otherwise the file address is used twice.
    return materials.filter { !TextUtils.isEmpty(it.fileUrl) }
        .map { material ->
            InnerPhoto(
                if (TextUtils.isEmpty(material.thumbnailUrl)) material.fileUrl else material.thumbnailUrl,
                material.fileUrl,
                false,
            ).toJson()
        }
}

// 两者 id 均有效且相同，或文件地址非空且相同即视为同一素材。
internal fun isSameMaterial(currentMaterial: CoursewareMaterial, otherMaterial: CoursewareMaterial): Boolean {
    if (currentMaterial.id > 0L && otherMaterial.id > 0L && currentMaterial.id == otherMaterial.id) return true
    // A material with no file address matches another only by id.
    val currentUrl = currentMaterial.fileUrl ?: ""
    if (currentUrl.isEmpty()) return false
    return currentUrl == (otherMaterial.fileUrl ?: "")
}

internal fun mergeMaterials(
    currentMaterials: List<CoursewareMaterial>,
    incomingMaterials: List<CoursewareMaterial>,
): List<CoursewareMaterial> {
    val merged = currentMaterials.toMutableList()
    // Current order is kept, and an incoming item is appended only if nothing in merged matches it
    // yet. Repeats within the incoming list are dropped too.
    incomingMaterials.forEach { material ->
        if (merged.none { isSameMaterial(it, material) }) {
            merged += material
        }
    }
    return merged
}

internal fun emptySelectionJson(): JSONObject {
    val json = JSONObject()
    val array = JSONArray()
    emptySelectionResult().images.forEach { array.put(it) }
    return json.put("images", array)
}

internal fun emptySelectionResult(): CoursewareSelectionResult {
    return CoursewareSelectionResult(emptyList())
}

/**
 * Wraps the photo objects in an array under "images". emptySelectionJson builds the same shape
 * with an empty array.
 */
internal fun selectionJson(materials: List<CoursewareMaterial>): JSONObject {
    val json = JSONObject()
    val array = JSONArray()
    buildSelectionResult(materials).images.forEach { array.put(it) }
    return json.put("images", array)
}

@Throws(JSONException::class)
internal fun buildSelectionResult(materials: List<CoursewareMaterial>): CoursewareSelectionResult {
    return CoursewareSelectionResult(toPhotos(materials))
}

internal fun createSelectionState(rawLimit: Int?): CoursewareSelectionState {
    return CoursewareSelectionState(selectionLimit(rawLimit))
}
