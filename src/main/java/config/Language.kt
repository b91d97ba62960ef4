package config

import android.content.Context
import androidx.annotation.StringRes
import storage.PrefStore
import uz.eimzo.sdk.R

enum class Language(private val code: String, @StringRes private val nameRes: Int, private val subtitle: String) {
    UZ("uz", R.string.lang_uz, "O‘zbekcha"),
    RU("ru", R.string.lang_ru, "Русский"),
    EN("en", R.string.lang_en, "English");

    fun nameRes(): Int = nameRes

    /** The language's own name for itself. */
    fun subtitle(): String = subtitle

    companion object {
        /** The stored language, else the one of the device's locale, else the first. */
        fun current(context: Context, prefs: PrefStore): Language = prefs.language()
            ?: entries.firstOrNull { it.code == context.resources.configuration.locales[0].language }
            ?: entries[0]
    }
}
