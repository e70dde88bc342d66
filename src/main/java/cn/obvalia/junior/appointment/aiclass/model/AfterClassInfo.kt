package cn.obvalia.junior.appointment.aiclass.model

/**
 *  课后AI教室进入
 *  @param sectionID 课程ID
 *  @param lessonId 课件ID
 *  @param kid 学生ID
 *  @param aiEntrance 前置路由
 */
data class AfterClassInfo(
    val sectionID: Long,
    val lessonId: Long,
    val kid: Long,
    val aiEntrance: String,
)
