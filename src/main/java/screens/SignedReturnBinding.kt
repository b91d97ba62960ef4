package screens

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.d1_2

/** The binding of R.layout.fragment_settings. */
class SignedReturnBinding(
    val root: LinearLayout,
    val backButton: ImageView,
    val channelButton: LinearLayout,
    val supportButton: LinearLayout,
    val emailButton: LinearLayout,
    val languageRow: d1_2,
    val serviceCenterRow: d1_2,
    val helpRow: d1_2,
    val themeRow: d1_2,
    val versionText: TextView,
)
