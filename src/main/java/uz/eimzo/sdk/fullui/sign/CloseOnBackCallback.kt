package uz.eimzo.sdk.fullui.sign

import androidx.activity.OnBackPressedCallback

/** System back on the signed-return screen closes it as its buttons do. */
class CloseOnBackCallback(private val fragment: SignedReturnFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() = fragment.close()
}
