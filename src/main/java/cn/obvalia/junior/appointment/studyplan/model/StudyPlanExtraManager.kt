/*
 * Process-wide singleton holding at most one StudyPlanExtra at a time; setExtra replaces it
 * wholesale, and clear resets it to null.
 */
package cn.obvalia.junior.appointment.studyplan.model

object StudyPlanExtraManager {

    var extra: StudyPlanExtra? = null
        private set

    fun clear() {
        extra = null
    }

    fun setExtra(installurl: String?,
                 source: Int,
                 audio: String?) {
        this.extra = StudyPlanExtra(installurl, source, audio)
    }
}
