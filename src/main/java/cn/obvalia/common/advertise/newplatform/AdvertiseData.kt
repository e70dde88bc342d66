package cn.obvalia.common.advertise.newplatform

import androidx.compose.runtime.internal.StabilityInferred
import org.json.JSONArray

@StabilityInferred(parameters = 0)
data class AdvertiseData(
    val showType: Int, // 弹框类型 100: 海报 200:星币弹框
    val resourceType: Int, // 资源类型
    val adId: Int,
    val route: String, // 跳转路由
    val width: Int,
    val height: Int,
    val shareImage: String,
    val name: String,
    val text: String = "",
    val image: String = "", // image show type 100
    val dynamic: JSONArray? = null   // 动画数据（仅 showtype=200 时使用）
)
