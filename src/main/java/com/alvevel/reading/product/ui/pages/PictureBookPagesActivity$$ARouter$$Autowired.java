/*
 * Copies launch extras from the target activity's intent into its annotated fields: inject casts
 * the target, then reads each key with the field's current value as the default, so an absent
 * extra keeps the field's initializer value.
 */
package com.alvevel.reading.product.ui.pages;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PictureBookPagesActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PictureBookPagesActivity substitute = (PictureBookPagesActivity)target;
    // Each key must match the string the starter methods put into the intent, spelling included.
    substitute.mMode = substitute.getIntent().getIntExtra("mode", substitute.mMode);
    substitute.mTaskId = substitute.getIntent().getLongExtra("taskId", substitute.mTaskId);
    substitute.mProductId = substitute.getIntent().getLongExtra("productId", substitute.mProductId);
    substitute.bookId = substitute.getIntent().getLongExtra("bookId", substitute.bookId);
    substitute.mProductType = substitute.getIntent().getIntExtra("producType", substitute.mProductType);
    substitute.orientationValue = substitute.getIntent().getIntExtra("orientation", substitute.orientationValue);
  }
}
