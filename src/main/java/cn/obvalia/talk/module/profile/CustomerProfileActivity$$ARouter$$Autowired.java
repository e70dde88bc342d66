/*
 * Fills CustomerProfileActivity's memberInfo field from the Serializable intent extra named
 * memberInfo when ARouter injects into it, casting the target without checks. It also looks up
 * ARouter's SerializationService and keeps it in a field.
 */
package cn.obvalia.talk.module.profile;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.image.MemberInfo;

public class CustomerProfileActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        CustomerProfileActivity substitute = (CustomerProfileActivity)target;
        substitute.memberInfo = (com.obvalia.image.MemberInfo)substitute.getIntent().getSerializableExtra("memberInfo");
    }
}
