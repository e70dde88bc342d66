package com.rendavel.home.singaporemath.model

//通用任务组件
data class RankTrial(val title:String?,//标题
                     val clicktext:String?,//标签
                     val icon:String?,//按钮图标
                     val arrowicon:String?,//箭头图标
                     val display: Int? =0,//是否展示
                     val route:String?)//路由
