/*
 * Fills the @Autowired option field of RatingSingleClassActivity from the intent's "option"
 * Serializable extra when ARouter injects that activity; the field must be non-private for this
 * direct assignment to compile.
 */
package com.rendavel.rating.student;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.rating.student.operation.RatingSingleClassOption;

public class RatingSingleClassActivity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {

        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        RatingSingleClassActivity substitute = (RatingSingleClassActivity)target;
        // A missing extra leaves option null.
        substitute.option = (RatingSingleClassOption) substitute.getIntent().getSerializableExtra("option");
    }
}
