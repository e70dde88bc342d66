/*
 * Fills the fragment's fields from its arguments bundle when ARouter.inject runs: the check flag,
 * which is false when missing, and the chat message under "sMessage". getArguments is called
 * without a null check, so the fragment must be created with arguments.
 */
package com.obvalia.settings.translation;

import cn.weldalor.im.chat.ChatMessage;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TranslationLanguageSettingFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TranslationLanguageSettingFragment substitute = (TranslationLanguageSettingFragment)target;
    substitute.checkLanguageExist = substitute.getArguments().getBoolean("check_language_exist");
    substitute.sMessage = (cn.weldalor.im.chat.ChatMessage)substitute.getArguments().getSerializable("sMessage");
  }
}
