/*
 * Shows the confirmation after a signature is returned, filling in the requesting domain, the key
 * name and the current time from the fragment arguments. It then starts a three-second animator
 * and wires the close and return buttons. close() acts at most once per fragment instance. It
 * finishes the activity when the activity is not the task root. As task root, it opens the domain
 * over https and falls back to the navigation path when the domain is empty or no activity accepts
 * the link. The animator is cancelled both in close() and in onDestroyView.
 */
package uz.eimzo.sdk.fullui.sign

import android.animation.ValueAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController

import base.BaseFragment

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import util.ViewFinder

import uz.eimzo.sdk.R

public class SignedReturnFragment : BaseFragment() {

    var binding: SignedReturnBinding? = null
    var autoCloseAnimator: ValueAnimator? = null
    /**
     * Set on the first close() call and never reset, so any later call returns immediately.
     */
    var closing = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        // Inflated unattached; the caller adds the returned root to the container.
        val view = inflater.inflate(R.layout.fragment_signed_return, container, false)
        // Holds the id of the view being looked up, for the error message
        var id = R.id.close_button
        // Same single-pass lookup pattern: any null lookup jumps to the throw, and id reports the
        // view that was missing.
        missing@ do {
            val closeButton = ViewFinder.findChild<FrameLayout>(id, view) ?: break@missing
            id = R.id.return_button
            val returnButton = ViewFinder.findChild<LinearLayout>(id, view) ?: break@missing
            id = R.id.domain_card
            val domainCard = ViewFinder.findChild<LinearLayout>(id, view) ?: break@missing
            id = R.id.divider
            // Kept as a plain View without a cast, so a view of any type satisfies this lookup.
            val divider = ViewFinder.findChild<View>(id, view) ?: break@missing
            id = R.id.details
            if (ViewFinder.findChild<LinearLayout>(id, view) == null) break@missing
            id = R.id.icon_frame
            if (ViewFinder.findChild<FrameLayout>(id, view) == null) break@missing
            id = R.id.close_label
            val closeButtonLabel = ViewFinder.findChild<TextView>(id, view) ?: break@missing
            id = R.id.recipient_label
            val itemRecipient = ViewFinder.findChild<TextView>(id, view) ?: break@missing
            id = R.id.name_value
            val keyValue = ViewFinder.findChild<TextView>(id, view) ?: break@missing
            id = R.id.info_value
            val recipientValue = ViewFinder.findChild<TextView>(id, view) ?: break@missing
            id = R.id.time_value
            val itemTime = ViewFinder.findChild<TextView>(id, view) ?: break@missing
            id = R.id.done_title
            if (ViewFinder.findChild<TextView>(id, view) == null) break@missing

            // The cast requires the layout's root to be a ConstraintLayout; otherwise it throws
            // ClassCastException.
            val root = view as ConstraintLayout
            binding = SignedReturnBinding(
                root, closeButton, returnButton, domainCard, divider,
                closeButtonLabel, itemRecipient, keyValue, recipientValue, itemTime,
            )
            return root
        } while (false)
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The animator is cancelled before the binding is cleared, so no further animation updates
        // run after the view is gone.
        autoCloseAnimator?.cancel()
        autoCloseAnimator = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding!!
        val args = arguments
        // A missing bundle and a missing key both give an empty string, so the code below only has
        // to test isEmpty.
        val domain = args?.getString("domain").orEmpty()
        // An empty domain hides the domain card. The time uses Locale.US, so its digits are ASCII
        // whatever the device locale, and it is shown in the default time zone. The close label
        // starts at 3, matching the 3000 ms animator.
        val keyName = args?.getString("keyName").orEmpty()

        b.domainCard.visibility = if (domain.isEmpty()) View.GONE else View.VISIBLE
        b.recipientValue.text = domain
        b.itemRecipient.text = getString(R.string.sr_label_recipient, domain)
        b.keyValue.text = keyName
        b.itemTime.text = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US).format(Date())
        b.closeButtonLabel.text = getString(R.string.sr_btn_close_countdown, 3L)

        b.closeButton.clipToOutline = true
        b.closeButton.setOnClickListener(SignedReturnClickListener(this, 0))
        b.returnButton.setOnClickListener(SignedReturnClickListener(this, 1))

        // The callback is registered with viewLifecycleOwner, tying it to the view's lifetime
        // rather than the fragment's.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, CloseOnBackCallback(this))

        // Runs from 0 to 1 over 3000 ms. The reference is kept so that close() and onDestroyView
        // can cancel it.
        autoCloseAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 3000L
            addUpdateListener(SignedReturnAnimatorListener(this@SignedReturnFragment, 0))
            start()
        }
    }

    // Finishes a non-root activity; otherwise opens the requesting domain or pops back.
    fun close() {
        // The flag is set first, so further calls become no-ops even if this call then does
        // nothing because activity is null.
        if (closing) return
        closing = true
        autoCloseAnimator?.cancel()

        val act = activity
        if (act != null) {
            // Finishing an activity that is not the task root reveals the activity beneath it in
            // the task.
            if (!act.isTaskRoot) {
                act.finish()
                return
            }
            val domain = arguments?.getString("domain").orEmpty()
            if (domain.isEmpty()) {
                // popBackStack() is called only when popBackStack, given the sign-request destination
                // id and two false flags, returns true.
                val nav = findNavController()
                if (nav.popBackStack(R.id.SignRequestFragment, false, false)) nav.popBackStack()
            } else {
                // The domain gets an https prefix. runCatching turns a failed start, such as
                // ActivityNotFoundException, into a false result instead of a crash.
                val opened = runCatching {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://$domain")))
                }.isSuccess
                // The activity is finished only after the view intent was started. On failure, the
                // same fallback runs as for an empty domain.
                if (opened) {
                    act.finish()
                } else {
                    val nav = findNavController()
                    if (nav.popBackStack(R.id.SignRequestFragment, false, false)) nav.popBackStack()
                }
            }
        }
    }
}
