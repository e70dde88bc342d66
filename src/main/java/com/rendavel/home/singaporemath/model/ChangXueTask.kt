package com.rendavel.home.singaporemath.model

//畅学童音课解锁任务
data class ChangXueTask(val classtotalnum:Int,//课程总数
                        val classcurrentnum:Int,//当前第几节课
                        val awardnum:Int)//获得花花数
