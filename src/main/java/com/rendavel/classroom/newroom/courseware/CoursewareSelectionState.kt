/*
 * Keeps a size-capped, insertion-ordered set of picked materials; each toggle either removes a
 * material already held or adds it if the cap allows.
 */
package com.rendavel.classroom.newroom.courseware

// 以稳定 key 保存已选素材，并按 id 或文件地址判断是否为同一素材。
class CoursewareSelectionState(
    private val maxCount: Int,
) {
    private val selectionsByKey = linkedMapOf<String, CoursewareMaterial>()

    fun getSelectedMaterials(): List<CoursewareMaterial> = selectionsByKey.values.toList()

    fun containsMaterial(material: CoursewareMaterial): Boolean {
        return selectionsByKey.values.any { isSameMaterial(it, material) }
    }

    fun toggleSelection(material: CoursewareMaterial): SelectionResult {
        if (!material.isSelectable()) return SelectionResult.NotSelectable

        val stableKey = material.stableKey
        // An exact stable-key match is tried first. Failing that, any stored entry that
        // isSameMaterial matches is removed under its own key, so a copy with a different key
        // still toggles off.
        val existingKey = selectionsByKey.keys.firstOrNull { it == stableKey }
            ?: selectionsByKey.entries.firstOrNull { (_, value) -> isSameMaterial(value, material) }?.key

        if (existingKey != null) {
            selectionsByKey.remove(existingKey)
            return SelectionResult.Removed
        }

        // The cap only blocks additions; removal above always goes through.
        if (selectionsByKey.size >= maxCount) return SelectionResult.LimitReached

        selectionsByKey[stableKey] = material
        return SelectionResult.Added
    }

    fun clear() {
        selectionsByKey.clear()
    }
}
