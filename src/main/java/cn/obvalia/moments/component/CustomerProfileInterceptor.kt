/*
 * Registers an ARouter interceptor that, for each route request, either halts navigation or passes
 * the postcard on unchanged; init only writes a debug log.
 */
package cn.obvalia.moments.component

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.utils.LogEx

/**
 * Priority 9 sets this interceptor's position among the other ARouter interceptors.
 */
@Interceptor(name = "学生详情页拦截器", priority = 9)
class CustomerProfileInterceptor : IInterceptor {
    /**
     * Only the student profile route is stopped, and only for international students (InterStudentHelper.isInterStudent());
     * every other route continues unchanged.
     */
    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        if (postcard?.path == "/moments/junior/student/profile" && InterStudentHelper.isInterStudent()) {
            // The interrupt carries a null exception, so no error object describes why navigation
            // stopped.
            callback?.onInterrupt(null)
        } else {
            callback?.onContinue(postcard)
        }
    }

    override fun init(context: Context?) {
        LogEx.debug("拦截器初始化完成")
    }
}
