package com.obvalia.junior_homework;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/** The route injector of HomeworkFragment (written: ARouter's compiler makes it, and the tree lacks it). */
public class HomeworkFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    HomeworkFragment substitute = (HomeworkFragment)target;
    if (substitute.getArguments() != null) {
      substitute.kid = substitute.getArguments().getLong("kid", substitute.kid);
    }
  }
}
