package util

import android.view.View

object ViewFinder {
    /** The view with this id in view's tree, or null. */
    fun <T : View> findChild(id: Int, view: View): T? = view.findViewById(id)
}
