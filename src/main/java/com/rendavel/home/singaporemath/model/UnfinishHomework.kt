package com.rendavel.home.singaporemath.model

/**
 * One model serves two layouts: level fields pair with levelstr, unit fields with the
 * pre/post-class title and url; unused ones may be null.
 */
data class UnfinishHomework(val unfinish:Boolean,//是否展示
                            val title:String?,//单元未完成标题 或者 课前&课后标题
                            val levelstr:String?,//单元未完成级别：1级、2级、3级 或者 加速班
                            val url:String?,//单元未完成路由移动端 或者 课前&课后路由
                            val leveltotal: Int?,//单元未完成总数
                            val levelfinish: Int?,//单元未完成已完成数
                            val unittotal: Int?,//课前&课后总数
                            val unitfinish: Int?)//课前&课后已完成数
