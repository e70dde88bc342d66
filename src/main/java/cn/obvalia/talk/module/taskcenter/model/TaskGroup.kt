package cn.obvalia.talk.module.taskcenter.model

/**
 * One kind of task in the task center ("kind_desc") with its tasks ("task_list").
 */
class TaskGroup(
    val kindDesc: String,
    val tasks: ArrayList<TaskItem>?
)
