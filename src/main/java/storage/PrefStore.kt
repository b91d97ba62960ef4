/*
 * The settings screens' choices in SharedPreferences. The put functions return the Editor; the callers commit.
 */
package storage

import android.content.Context
import android.content.SharedPreferences
import config.Language
import config.ServiceCenter
import config.Theme

class PrefStore(context: Context) {

    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /** The stored language, or null when none was chosen. */
    fun language(): Language? = read("language", Language.entries)

    fun putLanguage(language: Language): SharedPreferences.Editor = prefs.edit().putString("language", language.name)

    fun currentTheme(): Theme = read("theme", Theme.entries) ?: Theme.entries[0]

    fun putTheme(theme: Theme): SharedPreferences.Editor = prefs.edit().putString("theme", theme.name)

    fun serviceCenter(): ServiceCenter = read("service_center", ServiceCenter.entries) ?: ServiceCenter.entries[0]

    private fun <T : Enum<T>> read(key: String, entries: List<T>): T? {
        val stored = prefs.getString(key, null)
        return entries.firstOrNull { it.name == stored }
    }
}
