package layouts

import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar

/** The binding of R.layout.fragment_language. */
class LanguageBinding(val root: LinearLayout, val languageList: LinearLayout, val toolbar: Toolbar)
