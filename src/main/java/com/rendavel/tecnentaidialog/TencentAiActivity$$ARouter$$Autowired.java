/*
 * Fills the activity's course, lesson and section ids from its launch intent's long extras.
 */
package com.rendavel.tecnentaidialog;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/** ARouter's injector for the screen's @Autowired fields (the route table types them long). */
public class TencentAiActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if the target is not a TencentAiActivity.
    TencentAiActivity substitute = (TencentAiActivity)target;
    // Each field's current value serves as the default, so a missing extra leaves the field
    // unchanged.
    substitute.courseId = substitute.getIntent().getLongExtra("kid", substitute.courseId);
    substitute.lessonId = substitute.getIntent().getLongExtra("lessonid", substitute.lessonId);
    substitute.sectionId = substitute.getIntent().getLongExtra("secid", substitute.sectionId);
  }
}
