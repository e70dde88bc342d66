/*
 * Fills a SearchLiveCastActivity's mFilterString from the "filter" string extra of its launching
 * intent when ARouter injects into that activity; the target must be a SearchLiveCastActivity or
 * the cast fails.
 */
package com.obvalia.search;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SearchLiveCastActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SearchLiveCastActivity substitute = (SearchLiveCastActivity)target;
    substitute.mFilterString = substitute.getIntent().getStringExtra("filter");
  }
}
