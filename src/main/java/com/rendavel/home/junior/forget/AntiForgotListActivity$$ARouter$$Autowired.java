/*
 * ARouter calls inject with the activity, which copies title and records out of the intent that
 * launched it.
 */
package com.rendavel.home.junior.forget;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import java.util.ArrayList;

/** ARouter's injector for the list screen's @Autowired fields (the route table types records serializable). */
public class AntiForgotListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  @SuppressWarnings("unchecked")
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AntiForgotListActivity substitute = (AntiForgotListActivity)target;
    // Without extras, or with extras that lack the key, title keeps the value it already had.
    substitute.title = substitute.getIntent().getExtras() == null ? substitute.title : substitute.getIntent().getExtras().getString("title", substitute.title);
    // records is overwritten on every call and becomes null when the intent has no such extra.
    substitute.records = (ArrayList<String>) substitute.getIntent().getSerializableExtra("records");
  }
}
