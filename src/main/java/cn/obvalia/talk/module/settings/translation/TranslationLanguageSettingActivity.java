/*
 * Lets the user choose the default translation target language from a list fetched from the
 * server. launch stores an optional TranslationTarget in a static field and then starts the
 * screen. onCreate loads the languages and marks the saved one, or the first one if none is saved.
 * The nav-bar right button saves the adapter's choice. With no target, the screen simply closes
 * after saving; with a target, LanguageApi.saveLanguage translates it into the chosen language,
 * writes the "rs" result into it, and the screen closes whether or not that call succeeded.
 */
package cn.obvalia.talk.module.settings.translation;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.cydevex.ResourceUtils;
import cn.weldalor.core.chat.MessageType;
import cn.weldalor.core.chat.TranslationTarget;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.databinding.ActivityTranslationLanguageBinding;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.settings.translation.data.LanguageApi;
import cn.obvalia.talk.module.settings.translation.data.LanguageItem;
import cn.obvalia.talk.utils.analytics.AnalyticsHelper;

import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;

// 翻译目标语言设置界面
// 1. 不带 targetLanguage 启动时，仅保存默认的翻译目标语言
// 2. 带 targetLanguage 启动时，保存默认的翻译目标语言后，再用它翻译 targetLanguage 并写回结果
public class TranslationLanguageSettingActivity extends BaseActivity {
    /**
     * Replaced with a new list on each successful fetch; it stays null until then.
     */
    private ArrayList<LanguageItem> languageList;
    private TranslationLanguageAdapter adapter;

    private ActivityTranslationLanguageBinding binding;

    // 需要翻译单条内容时才不为空
    private static TranslationTarget targetLanguage;

    @Override
    public boolean supportDataBinding() {
        return true;
    }

    @Override
    public void bindDataViews() {
        binding = DataBindingUtil.setContentView(this, AppResources.Layout.activity_translation_language);
    }


    /**
     * Each launch overwrites the static target. Passing null therefore switches off both the
     * translate-one-item step and the prompt header.
     */
    public static void launch(Activity activity, TranslationTarget t) {
        targetLanguage = t;
        AnalyticsHelper.onEvent(AppController.instance(), "setting", "点击\"翻译的目标语言\"");
        Intent intent = new Intent(activity, TranslationLanguageSettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguages();
    }

    @Override
    protected void getViews() {
    }

    @Override
    protected void initViews() {
        // The prompt header is added only when a target is waiting to be translated.
        if (targetLanguage != null) {
            binding.languageListView.addHeaderView(createPromptHeader());
        }

        // The adapter is built from the list as it is at this moment; loadLanguages later hands it
        // the fetched list through setData.
        adapter = new TranslationLanguageAdapter(this, languageList);
        binding.languageListView.setAdapter(adapter);
    }

    @Override
    protected void registerListeners() {

    }

    private TextView createPromptHeader() {
        TextView promptHeader = new TextView(this);
        promptHeader.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        promptHeader.setPadding(0, DisplayUtils.dipToPx(30.0f, this), 0,
                DisplayUtils.dipToPx(15.0f, this));
        promptHeader.setTextColor(getResources().getColor(AppResources.Color2.text_color_92));
        promptHeader.setBackgroundColor(getResources().getColor(AppResources.Color2.white));
        promptHeader.getPaint().setTextSize(ResourceUtils.getDimen(AppController.instance(),
                AppResources.Dimension.text_size_14));
        promptHeader.setGravity(Gravity.CENTER_HORIZONTAL);
        promptHeader.setText(getString(AppResources.StringRes.setting_activity_translation_language_prompt));
        return promptHeader;
    }

    @Override
    protected void onNavBarRightViewClick() {
        // The default is stored before the translate call, so it is kept even if that call fails.
        // saveLanguage reads it back through getSelectedLanguage.
        AnalyticsHelper.onEvent(AppController.instance(), "setting", "设置\"翻译的目标语言\"");

        // 这里修改原有的默认翻译的设置。
        AppInstances.setSelectedLanguage(adapter.getSelected());

        // targetLanguage 为空时，只要单纯设置默认的翻译语言即可，所以此时直接 finish();
        if (targetLanguage == null) {
            finish();
            return;
        }

        // 这里用选中的语言翻译 targetLanguage，并写回翻译结果。
        LanguageApi.saveLanguage(this,AppInstances.getSelectedLanguage(), targetLanguage.getLanguageCode(), response -> {
            // On failure the target keeps its previous translation and nothing is posted, but the
            // screen still finishes.
            if (response.result.success) {

                // The translated text comes from the "rs" field of the response data.
                targetLanguage.setTranslation(response.result.data.optString("rs"));
                b.a.a.c_2.a().d(new EventMessage(MessageType.kMessageTranslation));
            }
            finish();
        });
    }

    private void loadLanguages() {
        LanguageApi.fetchLanguages(this, response -> {
            if (response.result.success) {
                JSONArray lans = response.result.data.optJSONArray("lans");
                // A missing or empty "lans" array leaves the list and adapter as they were and
                // shows no toast.
                if (lans != null && lans.length() > 0) {
                    languageList = new ArrayList<>();
                    LanguageItem selectedLanguage = AppInstances.getSelectedLanguage();

                    for (int i = 0; i < lans.length(); i++) {
                        LanguageItem lanItem = new LanguageItem().parse(lans.optJSONObject(i));
                        // Matching is done by code, not by object, because the saved item and the
                        // fetched items are separate instances. If the saved code equals the third
                        // entry's code, only that entry is marked.
                        if (selectedLanguage != null && selectedLanguage.getCode().equals(lanItem.getCode())) {
                            lanItem.setSelected(true);
                        } else {
                            lanItem.setSelected(false);
                        }
                        languageList.add(lanItem);
                    }

                    // With no saved language, the first entry is marked. If the saved code is not
                    // in the fetched list, no entry is marked.
                    if (selectedLanguage == null && languageList.size() > 0) {
                        LanguageItem item = languageList.get(0);
                        item.setSelected(true);
                    } else if (selectedLanguage != null) {
                        Logger.log(selectedLanguage.toString());
                    }
                    adapter.setData(languageList);
                }
            } else {
                // A failed fetch shows the server's error message and leaves the list unchanged.
                ToastUtil.show(response.result.errorMessage());
            }
        });
    }
}
