package com.obvalia.talk.baseservice.service

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Empty provider; callers can only look it up by type.
 */
interface TeacherVideoStatusService: IProvider {

}
