/*
 * Represents a translation target language as a name and a code. It is stored in AppKeyValueStore
 * under translate_to_language as the JSON text from toString: save writes that text and load
 * parses it back through parseJson, so both rely on the lan and name keys. The selected flag is
 * not stored.
 */
package com.obvalia.talk.baseservice.language;

import android.text.TextUtils;

import com.obvalia.utils.storage.AppKeyValueStore;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Language implements Serializable {

    public Language(String name, String languageCode) {
        this.name = name;
        this.languageCode = languageCode;
    }

    public Language() {
        selected = false;
    }

    private boolean selected;
    private String name;
    private String languageCode;

    public boolean isSelected() {
        return selected;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when nothing is stored, a parsed instance when the text is valid JSON, and an
     * English/EN language when it is not.
     */
    public static Language load() {
        String lanugauge = AppKeyValueStore.getString("translate_to_language");
        try {
            if (!TextUtils.isEmpty(lanugauge)) {
                return new Language().parseJson(new JSONObject(lanugauge));
            } else {
                return null;
            }
        } catch (JSONException e) {
            return new Language("English", "EN");
        }
    }

    public static void save(Language language) {
        if (null == language) {
            return;
        }

        AppKeyValueStore.putString("translate_to_language", language.toString());
    }

    public Language parseJson(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }

        languageCode = jsonObject.optString("lan");
        name = jsonObject.optString("name");

        return this;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * save uses this text as the stored form, so renaming these keys would stop load from reading
     * existing values.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lan", languageCode);
            jsonObject.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
