package com.obvalia.report.view;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Written: ARouter's injector for ReportIllegalityActivity's @Autowired fields (ARouter's compiler
 * makes it, and the tree lacks it): the reported user and lesson that the route's extras carry.
 */
public class ReportIllegalityActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    ReportIllegalityActivity substitute = (ReportIllegalityActivity)target;
    substitute.uId = substitute.getIntent().getLongExtra("uId", substitute.uId);
    substitute.lId = substitute.getIntent().getLongExtra("lId", substitute.lId);
  }
}
