package views

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import screens.PreviewBinding

/** The binding of R.layout.fragment_theme. */
class ThemeBinding(
    val root: LinearLayout,
    val backgroundImage: ImageView,
    val preview: PreviewBinding,
    val themeList: LinearLayout,
    val toolbar: Toolbar,
)
