/*
 * Binds one settings row: bind casts the given view to LinearLayout, so it must be the row
 * layout's root, and passes that same view as both root and tapTarget, so a tap anywhere on the
 * row counts as the row's tap.
 */
package screens

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import uz.eimzo.sdk.R

/** The binding of R.layout.row, the settings rows; the tap target is the row itself. */
class RowBinding(
    val root: LinearLayout,
    val check: ImageView,
    val title: TextView,
    val icon: ImageView,
    val tapTarget: View,
    val subtitle: TextView,
    val value: TextView,
) {
    companion object {
        fun bind(view: View) = RowBinding(
            view as LinearLayout, view.findViewById(R.id.row_check), view.findViewById(R.id.row_title),
            view.findViewById(R.id.row_icon), view, view.findViewById(R.id.row_subtitle),
            view.findViewById(R.id.row_value),
        )
    }
}
