/*
 * Shows the list of translation target languages, lets the user pick one and stores it, and
 * optionally translates a chat message with the new choice. initData injects the router arguments;
 * initViews wires the list and starts the fetch; onLanguagesLoaded fills the adapter; the nav
 * bar's right text triggers saveSelectedLanguage. When a message was passed in, the save goes on
 * to a translation request. Its result is written into the message and broadcast over EventBus
 * before the screen closes; without a message the screen closes at once. The adapter holds the
 * selection state that the save reads back.
 */
package com.obvalia.settings.translation;

import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.data.ChatEventType;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.settings.R;
import com.obvalia.settings.databinding.FragmentTranslationLanguageBinding;
import com.obvalia.talk.baseservice.language.Language;
import com.obvalia.talk.baseservice.language.LanguageOperation;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/rendavel_settings/language/fragment")
public class TranslationLanguageSettingFragment extends BaseFragment<FragmentTranslationLanguageBinding> {

    @Autowired(name = "sMessage")
    ChatMessage sMessage;

    @Autowired(name = "check_language_exist")
    boolean checkLanguageExist = false;

    private TranslationLanguageAdapter adapter;
    /**
     * Starts null, so the adapter is created empty and is filled only when the fetch succeeds.
     */
    private ArrayList languages;

    private void loadLanguages() {
        LanguageOperation.fetchLanguages(getMActivity(), task -> onLanguagesLoaded(task));

    }

    /**
     * Builds a full-width, centred title row with 30 dp top and 15 dp bottom padding, converted to
     * pixels for the current display.
     */
    private TextView createHeaderView() {
        TextView headerText = new TextView(getMActivity());
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        headerText.setLayoutParams(headerParams);
        headerText.setPadding(0, AndroidPlatformUtil.dpToPx(30, getMActivity()), 0, AndroidPlatformUtil.dpToPx(15, getMActivity()));
        headerText.setTextColor(getResources().getColor(R.color.header_text_color));
        headerText.setBackgroundColor(getResources().getColor(R.color.header_background));
        headerText.getPaint().setTextSize(ResourcesUtils.getDimension(getMActivity(), R.dimen.header_text_size));
        headerText.setGravity(Gravity.CENTER_HORIZONTAL);
        headerText.setText(getString(R.string.translation_language_header));
        return headerText;
    }

    /**
     * Rebuilds the list from the "lans" array and marks the entry whose code equals the saved
     * language. E.g. a saved "en" with codes zh, en, ja selects only en, while no saved language
     * selects the first entry, zh. An absent or empty array returns early and leaves the current
     * list in place; a failed request shows the result's error message as a toast.
     */
    private void onLanguagesLoaded(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONArray langsArray = result.data.optJSONArray("lans");
            if (null == langsArray || langsArray.length() <= 0) {
                return;
            }
            languages = new ArrayList<>();
            Language selectLan = Language.load();
            for (int i = 0; i < langsArray.length(); i++) {
                JSONObject languageJson = langsArray.optJSONObject(i);
                Language language = new Language().parseJson(languageJson);
                if (null != language && null != selectLan) {
                    language.setSelected(selectLan.getLanguageCode().equals(language.getLanguageCode()));
                }
                languages.add(language);
            }

            if (null == selectLan && !languages.isEmpty()) {
                ((Language) languages.get(0)).setSelected(true);
            } else if (selectLan != null){
                LogEx.info(selectLan.toString());
            }
            adapter.setLanguages(languages);
        } else {
            RendavelToastUtils.instance.showShortToast(result.getErrorMessage());
        }

    }

    private void onRightTextClick(View view) {
        saveSelectedLanguage();
    }

    /**
     * Steps back through the fragment transactor when one is attached; otherwise it falls back to
     * the hosting activity's back handling.
     */
    private void onBackClick(View view) {
        if (getMFragmentTransactor() != null) {
            getMFragmentTransactor().transactBack(-1, null);
        } else if (getMActivity() != null) {
            getMActivity().onBackPressed();
        }
    }

    /**
     * Runs after the translation request. On success the "rs" text becomes the message's extra
     * content and a kMessageTranslation event is posted so listeners can refresh; on failure
     * nothing is stored, but the screen still closes.
     */
    private void onSaveResponse(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            sMessage.setExtraContent(result.data.optString("rs"));
            EventBus.getDefault().post(new Event(ChatEventType.kMessageTranslation));
        }
        if (getMFragmentTransactor() != null) {
            getMFragmentTransactor().transactBack(-1, null);
        } else if (getMActivity() != null) {
            getMActivity().finish();
        }
    }

    /**
     * The selection is saved before translating, and Language.load reads it back, so the request
     * uses the language just saved. If nothing is selected, the adapter yields null, and that null
     * goes straight to Language.save.
     */
    private void saveSelectedLanguage() {
        UMAnalyticsHelper.onEvent(getMActivity(),
                "setting", "设置\"翻译的目标语言\"");
        Language language = adapter.getSelectedLanguage();
        Language.save(language);

        if (sMessage != null) {
            LanguageOperation.translateText(getMActivity(), Language.load(), sMessage.getContent(),
                    (task) -> onSaveResponse(task));
        } else {
            if (getMFragmentTransactor() != null) {
                getMFragmentTransactor().transactBack(-1, null);
            } else if (getMActivity() != null) {
                getMActivity().finish();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_translation_language;
    }

    @Override
    public View getNavBar() {
        return dataBindingView.navigationBar;
    }

    @Override
    protected boolean initData() {
        UMAnalyticsHelper.onEvent(getMActivity(),
                "setting", "点击\"翻译的目标语言\"");
        // Injection precedes the flag check so the router argument is used. The result is false
        // only when the flag is set and a saved language already exists, and true otherwise.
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
    protected void initViews() {
        // The header appears only when a message is being translated. It is added before
        // setAdapter, which older ListView versions require.
        if (null != sMessage) {
            dataBindingView.listView.addHeaderView(createHeaderView());
        }
        adapter = new TranslationLanguageAdapter(getMActivity(), languages);
        dataBindingView.listView.setAdapter(adapter);
        loadLanguages();
        dataBindingView.navigationBar.setOnRightTextClick(view -> onRightTextClick(view));
        dataBindingView.navigationBar.setBackViewClickListener(view -> onBackClick(view));
    }
}
