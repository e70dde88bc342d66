package com.obvalia.junior_homework;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/** The route injector of HomeworkActivity (written: ARouter's compiler makes it, and the tree lacks it). */
public class HomeworkActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    HomeworkActivity substitute = (HomeworkActivity)target;
    substitute.kid = substitute.getIntent().getLongExtra("kid", substitute.kid);
  }
}
