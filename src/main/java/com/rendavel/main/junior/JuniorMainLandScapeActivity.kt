/*
 * Makes JuniorMainActivity reachable unchanged through a separate landscape router path.
 */
package com.rendavel.main.junior

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/main/junior/activity/landscape")
class JuniorMainLandScapeActivity : JuniorMainActivity()
