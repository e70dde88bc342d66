/*
 * Fills SelectLocalPicturesActivity.mOption from the "option" serializable extra of the intent
 * that launched it, when ARouter's inject is called on that activity.
 */
package cn.obvalia.talk.utils.picture;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.picture.model.PictureSelectOptions;

public class SelectLocalPicturesActivity$$ARouter$$Autowired implements ISyringe{
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SelectLocalPicturesActivity substitute = (SelectLocalPicturesActivity)target;
    // getSerializableExtra returns null when the extra is absent, which leaves mOption null for
    // initData to reject.
    substitute.mOption = (PictureSelectOptions) substitute.getIntent().getSerializableExtra("option");
  }
}
