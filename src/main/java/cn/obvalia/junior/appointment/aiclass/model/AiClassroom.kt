/*
 * Immutable model of one AI classroom entry, with course and courseware IDs, display text, cover,
 * teacher details, a ClassroomStatus code and a jump route.
 */
package cn.obvalia.junior.appointment.aiclass.model

data class AiClassroom(
    /**
     * 课程ID
     */
    val secId: Long,

    /**
     * 课件ID
     */
    val courseWareId: Long,

    /**
     * 课件标题
     * */
    val title: String,

    /**
     * 课程标题
     */
    val courseTitle: String,

    /**
     * 封面路径
     * */
    val cover: String,

    /**
     * 课程解锁状态，1-未解锁 2-已解锁 3-已结束
     */
    @ClassroomStatus
    val status: Int = ClassroomStatus.NONE,

    /**
     * 课程教室跳转路由
     */
    val router: String = "",

    /**
     * 老师头像
     * */
    val avatar: String = "",

    /**
     * 老师名称
     * */
    val teacher: String = ""
) {

    /**
     * 判断当前Model的有效性
     */
    fun notEmpty(): Boolean {
        // Both IDs must be nonzero: secId 5 with courseWareId 0 returns false. No other field is
        // checked.
        return secId != 0L && courseWareId != 0L
    }
}
