/*
 * Lists the selectable themes, each a preview drawable and a title string; PrefStore stores an
 * entry's name and falls back to the first, LIGHT.
 */
package config

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import uz.eimzo.sdk.R

enum class Theme(@DrawableRes private val previewRes: Int, @StringRes private val titleRes: Int) {
    LIGHT(R.drawable.theme_light, R.string.theme_light),
    DARK(R.drawable.theme_dark, R.string.theme_dark),
    BLUE(R.drawable.theme_blue, R.string.theme_blue);

    fun previewRes(): Int = previewRes

    fun titleRes(): Int = titleRes
}
