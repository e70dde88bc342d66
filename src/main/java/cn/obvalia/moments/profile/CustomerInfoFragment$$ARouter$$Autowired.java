/*
 * Fills a CustomerInfoFragment's memberInfo field when ARouter calls inject with that fragment as
 * the target. It first stores ARouter's SerializationService in a field, then reads the
 * Serializable saved under "memberInfo" in the fragment's arguments.
 */
package cn.obvalia.moments.profile;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.MemberInfo;

public class CustomerInfoFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CustomerInfoFragment substitute = (CustomerInfoFragment)target;
    substitute.memberInfo = (MemberInfo) substitute.getArguments().getSerializable("memberInfo");
  }
}
