/*
 * Fills a CustomerProfileActivity's memberInfo from the Serializable Intent extra "memberInfo",
 * and leaves it null when that extra is absent; before that, it looks up a SerializationService
 * through ARouter and keeps it in a field.
 */
package com.rendavel.profile;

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
    substitute.memberInfo = (MemberInfo)substitute.getIntent().getSerializableExtra("memberInfo");
  }
}
