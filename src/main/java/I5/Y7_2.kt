package I5

import android.view.View
import util.ViewFinder

/** The sign screens' name for ViewFinder.findChild. */
object Y7_2 {
    fun a(id: Int, view: View): View? = ViewFinder.findChild(id, view)
}
