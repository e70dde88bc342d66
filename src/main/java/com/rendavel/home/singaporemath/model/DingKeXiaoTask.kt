package com.rendavel.home.singaporemath.model

//叮课小分课解锁任务
data class DingKeXiaoTask(val targetnum:Int,//目标数（完成课程数）
                          val completenum:Int)//当前数（课程已完成数）
