/*
 * Builds the sign-request screen from an inflated layout, gives its five clickable views one
 * listener class told apart by index, and observes the view model's described and error data while
 * the view exists. After the view is created it reads the request id from the view model. A
 * missing or empty id cancels and exits at once; otherwise the fragment shows the progress bar and
 * asks EImzoSDK to describe the request, with a callback bound to this fragment. The binding
 * exists only between onCreateView and onDestroyView. Abandoning the screen resets the view
 * model's pending job, step and result.
 */
package uz.eimzo.sdk.fullui.sign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelLazy
import androidx.navigation.fragment.findNavController

import com.google.android.material.button.MaterialButton

import base.BaseFragment

import util.ViewFinder

import uz.eimzo.sdk.EImzoSDK
import uz.eimzo.sdk.R
import uz.eimzo.sdk.Signer
import uz.eimzo.sdk.ui.NfcWaitBottomSheet

public class SignRequestFragment : BaseFragment() {

    val viewModel: SignRequestViewModel by ViewModelLazy(
        SignRequestViewModel::class,
        SignRequestViewModelOwnerFactory(this, 0),
        SignRequestViewModelOwnerFactory(this, 2),
        SignRequestViewModelOwnerFactory(this, 1),
    )

    /**
     * Non-null only between onCreateView and onDestroyView. onViewCreated dereferences it with !!,
     * so it relies on onCreateView having completed without throwing.
     */
    var binding: SignRequestBinding? = null

    /**
     * Dropped in onDestroyView together with the binding, so the sheet reference is not kept past
     * the view's lifetime.
     */
    var nfcWaitSheet: NfcWaitBottomSheet? = null

    var signer: Signer? = null
    var signRequestId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching to the container, because the returned root is added by the
        // caller.
        val view = inflater.inflate(R.layout.fragment_sign_request, container, false)
        // Holds the id of the view being looked up, for the error message
        var id = R.id.actions_bar
        // Each lookup either yields its view or breaks out of this single-pass loop. A break skips
        // the return and reaches the throw below, with id still naming the view that was absent.
        missing@ do {
            // Some ids are only checked for presence and are not stored in the binding.
            if (ViewFinder.findChild<LinearLayout>(id, view) == null) break@missing
            id = R.id.body
            if (ViewFinder.findChild<LinearLayout>(id, view) == null) break@missing
            id = R.id.back_button
            val backButton = ViewFinder.findChild<ImageView>(id, view) ?: break@missing
            id = R.id.sign_button
            val signButton = ViewFinder.findChild<MaterialButton>(id, view) ?: break@missing
            id = R.id.action_text
            val actionText = ViewFinder.findChild<TextView>(id, view) ?: break@missing
            id = R.id.cert_section
            val certSection = ViewFinder.findChild<LinearLayout>(id, view) ?: break@missing
            id = R.id.reject_button
            val rejectButton = ViewFinder.findChild<MaterialButton>(id, view) ?: break@missing
            id = R.id.cert_icon
            if (ViewFinder.findChild<ImageView>(id, view) == null) break@missing
            id = R.id.sender_badge
            val senderBadge = ViewFinder.findChild<ImageView>(id, view) ?: break@missing
            id = R.id.progress
            val progress = ViewFinder.findChild<ProgressBar>(id, view) ?: break@missing
            id = R.id.request_details
            if (ViewFinder.findChild<LinearLayout>(id, view) == null) break@missing
            id = R.id.name_value
            val requesterName = ViewFinder.findChild<TextView>(id, view) ?: break@missing
            id = R.id.eds_value
            val requesterEds = ViewFinder.findChild<TextView>(id, view) ?: break@missing
            id = R.id.info_value
            val purpose = ViewFinder.findChild<TextView>(id, view) ?: break@missing
            id = R.id.file_value
            val docFileName = ViewFinder.findChild<TextView>(id, view) ?: break@missing
            id = R.id.meta_value
            val docMeta = ViewFinder.findChild<TextView>(id, view) ?: break@missing

            // The cast assumes the layout's top element is a ConstraintLayout; any other type
            // throws ClassCastException here.
            val root = view as ConstraintLayout
            val b = SignRequestBinding(0)
            b.backButton = backButton
            b.signButton = signButton
            b.actionText = actionText
            b.certSection = certSection
            b.rejectButton = rejectButton
            b.senderBadge = senderBadge
            b.progress = progress
            b.requesterName = requesterName
            b.requesterEds = requesterEds
            b.purpose = purpose
            b.docFileName = docFileName
            b.docMeta = docMeta
            // Assigned only after every required lookup succeeded, so a partly filled binding is
            // never published.
            binding = b
            return root
        } while (false)
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        nfcWaitSheet = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from another screen, not only on first display.
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding!!

        b.backButton.setOnClickListener(SignRequestClickListener(this, 0))
        b.signButton.setOnClickListener(SignRequestClickListener(this, 1))
        b.certSection.setOnClickListener(SignRequestClickListener(this, 2))
        b.actionText.setOnClickListener(SignRequestClickListener(this, 3))
        b.rejectButton.setOnClickListener(SignRequestClickListener(this, 4))

        // Both observers use the view lifecycle, so they detach when the view is destroyed and are
        // registered fresh in the next onViewCreated without piling up.
        viewModel.describedLiveData.observe(viewLifecycleOwner, ObserverAdapter(SignRequestObserver(this, 3), 2))
        viewModel.errorMessageLiveData.observe(viewLifecycleOwner, ObserverAdapter(SignRequestObserver(this, 4), 2))

        // Listeners and observers are already attached at this point, so the early exit below
        // leaves them in place on the view.
        val id = viewModel.signRequestIdLiveData.value
        if (id.isNullOrEmpty()) {
            cancelAndExit()
            return
        }
        b.progress.visibility = View.VISIBLE
        EImzoSDK.get().describeSignRequest(id, FragmentCallback(this, 18))
    }

    // Cancels the pending work, resets the request state and leaves the screen.
    fun cancelAndExit() {
        val vm = viewModel
        // The safe call does nothing when no job is pending. Nulling the field afterwards keeps a
        // second call from acting on the same job again.
        vm.pendingJob?.cancel(null)
        vm.pendingJob = null
        // Step 0 and a null result put the shared request state back to its starting values before
        // the screen is left.
        vm.stepLiveData.value = 0
        vm.resultLiveData.value = null
        findNavController().navigateUp()
    }
}
