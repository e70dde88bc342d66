package com.obvalia.report.view;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.obvalia.account.image.MemberInfo;

/**
 * Written: ARouter's injector for ReportStudentActivity's @Autowired fields (ARouter's compiler
 * makes it, and the tree lacks it): the student and lesson that the route's extras carry.
 */
public class ReportStudentActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    ReportStudentActivity substitute = (ReportStudentActivity)target;
    substitute.lessonId = substitute.getIntent().getLongExtra("lesson_id", substitute.lessonId);
    substitute.student = (MemberInfo) substitute.getIntent().getSerializableExtra("student");
  }
}
