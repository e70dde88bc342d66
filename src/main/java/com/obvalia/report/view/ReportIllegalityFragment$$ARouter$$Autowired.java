package com.obvalia.report.view;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Written: ARouter's injector for ReportIllegalityFragment's @Autowired fields (ARouter's compiler
 * makes it, and the tree lacks it): the reported user and lesson that the route's arguments carry.
 */
public class ReportIllegalityFragment$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    ReportIllegalityFragment substitute = (ReportIllegalityFragment)target;
    if (substitute.getArguments() == null) {
      return;
    }
    substitute.uId = substitute.getArguments().getLong("uId", substitute.uId);
    substitute.lId = substitute.getArguments().getLong("lId", substitute.lId);
  }
}
