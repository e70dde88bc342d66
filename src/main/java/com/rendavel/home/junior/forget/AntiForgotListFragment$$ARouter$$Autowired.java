/*
 * ARouter calls inject with the fragment, which copies title and records out of the fragment's
 * arguments.
 */
package com.rendavel.home.junior.forget;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import java.util.ArrayList;

/** ARouter's injector for the list fragment's @Autowired fields, read from its arguments. */
public class AntiForgotListFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  @SuppressWarnings("unchecked")
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AntiForgotListFragment substitute = (AntiForgotListFragment)target;
    // Needs the arguments bundle to be set; a missing title key keeps the field's current value.
    substitute.title = substitute.getArguments().getString("title", substitute.title);
    // Becomes null when the arguments hold no records.
    substitute.records = (ArrayList<String>) substitute.getArguments().getSerializable("records");
  }
}
