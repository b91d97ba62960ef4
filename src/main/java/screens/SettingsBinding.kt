package screens

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** The binding of R.layout.fragment_settings. */
class SettingsBinding(
    val root: LinearLayout,
    val backButton: ImageView,
    val channelButton: LinearLayout,
    val supportButton: LinearLayout,
    val emailButton: LinearLayout,
    val languageRow: RowBinding,
    val serviceCenterRow: RowBinding,
    val helpRow: RowBinding,
    val themeRow: RowBinding,
    val versionText: TextView,
)
