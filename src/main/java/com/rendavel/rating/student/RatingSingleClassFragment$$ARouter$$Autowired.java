/*
 * Injects the routed fragment's fields. The injector looks up ARouter's SerializationService, then
 * copies the fragment argument stored under "option" into the fragment's public option field.
 */
package com.rendavel.rating.student;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.rating.student.operation.RatingSingleClassOption;

public class RatingSingleClassFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RatingSingleClassFragment substitute = (RatingSingleClassFragment)target;
    // The argument is read back by key as a Serializable and cast. The key must match the name in
    // the field's @Autowired annotation.
    substitute.option = (RatingSingleClassOption) substitute.getArguments().getSerializable("option");
  }
}
