/*
 * Hosts the translation-language picker. initData pulls the router extras into the fields, and
 * initViews builds the picker fragment through the router. initViews forwards the check flag and
 * the chat message under the fragment's own keys, then swaps the fragment into the container with
 * a fade. The activity keeps no list or selection state; the fragment does the loading, saving and
 * closing.
 */
package com.obvalia.settings.translation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.weldalor.im.chat.ChatMessage;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.settings.R;
import com.obvalia.settings.databinding.ActivityTranslationLanguageBinding;
import com.obvalia.talk.baseservice.language.Language;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

@Route(path = "/rendavel_settings/trans/language")
public class TranslationLanguageSettingActivity extends BaseBindingActivity<RendaVelViewModel, ActivityTranslationLanguageBinding> {

    @Autowired(name = "chatMessage")
    ChatMessage sMessage;

    @Autowired(name = "check_language_exist")
    boolean checkLanguageExist = false;

    @Override
    protected void initViews() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // The message is forwarded under "sMessage", not "chatMessage", because that is the name
        // the fragment's field reads from its arguments. The cast assumes the route resolves to a
        // Fragment.
        Fragment fragment = (Fragment) ARouter.getInstance()
                .build("/rendavel_settings/language/fragment")
                .withBoolean("check_language_exist", checkLanguageExist)
                .withSerializable("sMessage", sMessage)
                .navigation();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    protected boolean initData() {
        // Injection must come before the flag is read, or checkLanguageExist would still hold its
        // default false. The method returns false only when the flag is set and Language.load
        // finds a saved language; in every other case it returns true.
        ARouter.getInstance().inject(this);
        if (checkLanguageExist) {
            Language selectLanguage = Language.load();
            if (null == selectLanguage) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_translation_language;
    }

    @Override
    protected void registerListeners() {

    }
}
