/*
 * Copies three launch parameters from the Intent into LearningSystemActivity's fields when ARouter
 * injects into the activity.
 */
package com.obvalia.learning.chart.system;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/** The route injector of LearningSystemActivity (written: ARouter's compiler makes it, and the tree lacks it). */
public class LearningSystemActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LearningSystemActivity substitute = (LearningSystemActivity)target;
    // Each read falls back to the field's current value, so a missing extra keeps the default.
    // "kid" must be put as a long, since getLongExtra returns the fallback for an int extra.
    substitute.courseId = substitute.getIntent().getLongExtra("kid", substitute.courseId);
    substitute.currentLevel = substitute.getIntent().getIntExtra("currentLevel", substitute.currentLevel);
    substitute.level = substitute.getIntent().getIntExtra("level", substitute.level);
  }
}
