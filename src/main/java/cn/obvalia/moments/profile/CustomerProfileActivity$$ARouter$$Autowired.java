/*
 * When ARouter's `inject` runs, sets `CustomerProfileActivity.memberInfo` from the Serializable
 * intent extra `"memberInfo"`, cast to `MemberInfo`. A missing extra leaves the field null. Each
 * call also looks up the `SerializationService` into a field.
 */
package cn.obvalia.moments.profile;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.MemberInfo;

public class CustomerProfileActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CustomerProfileActivity substitute = (CustomerProfileActivity)target;
    substitute.memberInfo = (MemberInfo) substitute.getIntent().getSerializableExtra("memberInfo");
  }
}
