package F2

import androidx.activity.OnBackPressedCallback
import uz.eimzo.sdk.fullui.sign.SignedReturnFragment

/** System back on the signed-return screen closes it as its buttons do. */
class CloseOnBackCallback(private val fragment: SignedReturnFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() = fragment.close()
}
