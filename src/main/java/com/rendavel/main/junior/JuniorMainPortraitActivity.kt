package com.rendavel.main.junior

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Junior portrait main activity alias
 * This activity shares layout with JuniorMainActivity
 */
@Route(path = "/main/junior/activity/portrait")
class JuniorMainPortraitActivity : JuniorMainActivity() {
    // Inherits all functionality from JuniorMainActivity
    // No override needed - all logic is shared
}
