/*
 * The fragment that the app's screens extend. safeNavigate leaves the user where he is when the id is no
 * destination that the nav graph reaches from here (the home, help and service-centre screens are not in it).
 */
package base

import android.util.Log
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

open class BaseFragment : Fragment() {

    fun safeNavigate(@IdRes id: Int) {
        try {
            findNavController().navigate(id)
        } catch (e: IllegalArgumentException) {
            Log.w("BaseFragment", "No destination ${resources.getResourceEntryName(id)}: ${e.message}")
        }
    }
}
