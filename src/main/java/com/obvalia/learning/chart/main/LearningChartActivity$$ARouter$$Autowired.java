/*
 * Copies launch parameters from the activity's Intent into LearningChartActivity's fields when
 * ARouter injects into it.
 */
package com.obvalia.learning.chart.main;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/** The route injector of LearningChartActivity (written: ARouter's compiler makes it, and the tree lacks it). */
public class LearningChartActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LearningChartActivity substitute = (LearningChartActivity)target;
    // Passing the field's current value as the default means an absent "kid" or "level" extra
    // leaves the field as it was.
    substitute.courseId = substitute.getIntent().getLongExtra("kid", substitute.courseId);
    substitute.mLevel = substitute.getIntent().getIntExtra("level", substitute.mLevel);
  }
}
