package cn.obvalia.junior.appointment.selectteacher.viewmodel

/**
 * 选老师列表 的 tab 布局配置
 */
data class TabConfig(
    /// 默认选中的 tab
    var defaultTab: Int,

    /// 是否显示 推荐老师的 tab
    ///     true 显示
    ///     false 不显示
    var showPreferredTab: Boolean,
)
