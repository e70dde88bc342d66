/*
 * Copies launch values from the activity's intent into its fields when ARouter.inject runs on it:
 * the serialized chat message under "chatMessage" and the check flag under "check_language_exist".
 * The flag keeps the field's current value when that extra is absent.
 */
package com.obvalia.settings.translation;

import cn.weldalor.im.chat.ChatMessage;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TranslationLanguageSettingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TranslationLanguageSettingActivity substitute = (TranslationLanguageSettingActivity)target;
    substitute.sMessage = (cn.weldalor.im.chat.ChatMessage)substitute.getIntent().getSerializableExtra("chatMessage");
    substitute.checkLanguageExist = substitute.getIntent().getBooleanExtra("check_language_exist", substitute.checkLanguageExist);
  }
}
