/*
 * Binds language rows to a single registered layout and checks the row whose codes match the saved
 * locale. Each bind passes the row and the shared click presenter to the layout variables, then
 * sets the title and radio state directly.
 */
package com.obvalia.settings.language

import android.content.Context
import android.text.TextUtils
import androidx.databinding.ObservableArrayList
import com.obvalia.settings.BR
import com.obvalia.settings.R
import com.obvalia.settings.databinding.ItemLanguageBinding
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

class LanguageAdapter(
    context: Context,
    list: ObservableArrayList<Triple<String, String, String>>
) : MultiTypeAdapter<Triple<String, String, String>>(context, list) {

    init {
        registerLayout(0, R.layout.l)
    }

    override fun bindItem(holder: BindingViewHolder<*>, item: Triple<String, String, String>?) {
        holder.getBinding().setVariable(BR.content, item)
        holder.getBinding().setVariable(BR.extra, getItemClickPresenter())
    }

    override fun onPostBind(
        holder: BindingViewHolder<*>,
        position: Int,
        viewType: Int
    ): Boolean {
        val pair = getList()[position]
        val binding = holder.getBinding() as? ItemLanguageBinding ?: return true
        binding.titleView.text = pair?.first

        // This is read on every bind. With nothing saved, both values are empty and only the
        // empty-code row is checked. A saved zh/HK checks the zh HK row but not zh ZH.
        val locale = currentLocale()
        binding.radioButton.isChecked = (TextUtils.equals(pair?.second, locale.first)
                && TextUtils.equals(pair?.third, locale.second))
        return true
    }

    private fun currentLocale() = MultiLanguageUtils.instance.getSavedLocale()
}
