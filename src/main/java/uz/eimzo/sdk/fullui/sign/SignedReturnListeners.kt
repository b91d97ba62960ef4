package uz.eimzo.sdk.fullui.sign

import android.animation.ValueAnimator
import android.view.View
import uz.eimzo.sdk.R
import kotlin.math.ceil

/** 0 the close button, 1 the return button: both close the screen. */
class SignedReturnClickListener(private val fragment: SignedReturnFragment, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) = fragment.close()
}

/** 0: counts the close label down 3, 2, 1 over the animator's 3 s, and closes the screen at its end. */
class SignedReturnAnimatorListener(
    private val fragment: SignedReturnFragment,
    private val index: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val fraction = animation.animatedFraction
        if (fraction >= 1f) return fragment.close()
        val label = fragment.binding?.closeButtonLabel ?: return
        label.text = fragment.getString(R.string.sr_btn_close_countdown, ceil(3 * (1 - fraction)).toLong())
    }
}
