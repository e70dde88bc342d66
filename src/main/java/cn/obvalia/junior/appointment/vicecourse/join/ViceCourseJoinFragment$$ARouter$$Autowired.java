package cn.obvalia.junior.appointment.vicecourse.join;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Written: ARouter's injector for ViceCourseJoinFragment's @Autowired fields (ARouter's compiler
 * makes it, and the tree lacks it): the course and unit that the route's arguments carry.
 */
public class ViceCourseJoinFragment$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    ViceCourseJoinFragment substitute = (ViceCourseJoinFragment)target;
    substitute.kid = substitute.getArguments().getLong("kid", substitute.kid);
    substitute.secid = substitute.getArguments().getLong("secid", substitute.secid);
  }
}
