package cn.obvalia.junior.afterclass.wordcourse.model

/**
 * learned_rate 已学率
 * familiar_count 熟悉数量
 * mastered_count 掌握数量
 * new_count 新词数量
 * total_count 课程总词数
 * cumulative_learned_count 累计已学词汇数
 * */
data class WordRecordCount(
    val total_count: Int = 0,
    val mastered_count: Int = 0,
    val familiar_count: Int = 0,
    val new_count: Int = 0,
    val learned_rate: Int = 0,
    val cumulative_learned_count: Int = 0,
)
