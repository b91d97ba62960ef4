/*
 * The binding of R.layout.row, the settings rows: a root, b check mark, c title, d icon, e tap target (the
 * root), f subtitle, g value.
 */
package androidx.appcompat.widget

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import uz.eimzo.sdk.R

class d1_2(
    val a: LinearLayout,
    val b: ImageView,
    val c: TextView,
    val d: ImageView,
    val e: View,
    val f: TextView,
    val g: TextView,
) {
    companion object {
        @JvmStatic
        fun d(view: View): d1_2 = d1_2(
            view as LinearLayout, view.findViewById(R.id.row_check), view.findViewById(R.id.row_title),
            view.findViewById(R.id.row_icon), view, view.findViewById(R.id.row_subtitle),
            view.findViewById(R.id.row_value),
        )
    }
}
