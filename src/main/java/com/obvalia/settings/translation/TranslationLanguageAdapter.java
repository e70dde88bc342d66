/*
 * Backs a single-choice list of Language items: each row shows a radio state and a name, and
 * tapping a row marks that item selected and clears every other. The owning screen starts it with
 * whatever list it has, replaces the list through setLanguages once data arrives, and reads the
 * choice back with getSelectedLanguage.
 */
package com.obvalia.settings.translation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;

import com.obvalia.settings.R;
import com.obvalia.settings.databinding.ViewItemTranslationLanguageSettingBinding;
import com.obvalia.talk.baseservice.language.Language;

import java.util.ArrayList;

public class TranslationLanguageAdapter extends BaseAdapter {
    private Context context;

    /**
     * Raw list of Language objects; it may be null until setLanguages is called, and getCount
     * treats null as an empty list.
     */
    private ArrayList languages;

    TranslationLanguageAdapter(Context context, ArrayList languages) {
        this.context = context;
        this.languages = languages;
    }

    private void onItemCheckClick(int position, View view) {
        selectPosition(position);
    }

    /**
     * Rewrites the flag on every item, not just the old and new ones, so any earlier multiple
     * selection is cleared too; e.g. tapping row 2 of three leaves the flags false, false, true.
     * notifyDataSetChanged then redraws the radios.
     */
    private void selectPosition(int position) {
        for (int i = 0; i < getCount(); i++) {
            Language language = (Language) getItem(i);
            language.setSelected(position == i);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first item whose flag is set, or null when the list is null, empty or has
     * nothing selected.
     */
    public Language getSelectedLanguage() {
        for (int i = 0; i < getCount(); i++) {
            Language language = (Language) getItem(i);
            if (language.isSelected()) {
                return language;
            }
        }
        return null;
    }

    void setLanguages(ArrayList languages) {
        this.languages = languages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return languages == null ? 0 : languages.size();
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItemTranslationLanguageSettingBinding binding;
        // A recycled row already carries its binding, so only a fresh row inflates the layout;
        // attachToParent is false because the ListView adds the view itself.
        if (null == convertView) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_item_translation_language_setting, parent, false);
        } else {
            binding = DataBindingUtil.getBinding(convertView);
        }

        Language language = (Language) getItem(position);
        if (null != binding) {
            binding.languageRadio.setChecked(language.isSelected());
            binding.languageName.setText(language.getName());
            // The listener is reset on each bind so that a recycled row reports its current
            // position, not the one it was created for.
            binding.rootLayout.setOnClickListener((view) -> onItemCheckClick(position, view));
        }
        return null != binding ? binding.getRoot() : null;
    }
}
