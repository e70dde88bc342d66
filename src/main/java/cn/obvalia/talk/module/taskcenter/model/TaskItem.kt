package cn.obvalia.talk.module.taskcenter.model

/**
 * One task of the task center: its picture, texts, the star coins it gives, its button text and
 * colour, and what its button opens.
 */
class TaskItem(
    val isFinish: Boolean,
    val picDescUrl: String,
    val desc: String,
    val info: String,
    val starCount: Int,
    val buttonDesc: String,
    val color: String,
    val todoBody: TodoBody?
)
