package com.obvalia.cabin

//事件类型
enum class GoodsEventType {

    //商品被选择
    GoodsSelected,

    //商品被取消选择
    GoodsUnSelected,

    //商品应用成功
    GoodsSetSuccess,

    //正在使用中的商品ID
    GoodsUsingIds
}
