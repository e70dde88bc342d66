/*
 * Deprecated subclass whose parseJson delegates to the parent and returns itself, typed as this
 * subclass.
 */
package com.obvalia.talk.baseservice.lanugage;

import org.json.JSONObject;

@Deprecated
public class Language extends com.obvalia.talk.baseservice.language.Language {

    public Language() {
    }

    @Override
    public Language parseJson(JSONObject jsonObject) {
        if (super.parseJson(jsonObject) == null) {
            return null;
        }

        return this;
    }
}
