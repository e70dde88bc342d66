/*
 * Declares the binding for a translation-language list item: a radio button, a name text view and
 * the constraint-layout root, each set once by the constructor and exposed as a final field that
 * the subclass fills from the inflated view tree.
 */
package com.obvalia.settings.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ViewItemTranslationLanguageSettingBinding extends ViewDataBinding {
  public final RadioButton languageRadio;

  public final ConstraintLayout rootLayout;

  public final TextView languageName;

  protected ViewItemTranslationLanguageSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RadioButton languageRadio, ConstraintLayout rootLayout,
      TextView languageName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.languageRadio = languageRadio;
    this.rootLayout = rootLayout;
    this.languageName = languageName;
  }
}
