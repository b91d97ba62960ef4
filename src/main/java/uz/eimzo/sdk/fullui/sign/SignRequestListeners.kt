/*
 * Holds the sign request screen's reactions, each class choosing its behaviour by index. Clicks
 * cancel, sign or cycle keys; observed values fill the request's fields or toast the error; the
 * owner factory hands out the activity's store, extras and factory so the view model is shared
 * across the activity's screens. All of them read and write SignRequestViewModel through the
 * fragment.
 */
package uz.eimzo.sdk.fullui.sign

import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uz.eimzo.sdk.EImzoSDK
import uz.eimzo.sdk.R
import uz.eimzo.sdk.Signer

/** 0 back and 4 reject cancel and leave; 1 signs; 2 the cert section and 3 the action text choose the next key. */
class SignRequestClickListener(private val fragment: SignRequestFragment, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0, 4 -> fragment.cancelAndExit()
            1 -> sign()
            2, 3 -> chooseNextKey()
        }
    }

    private fun chooseNextKey() {
        val keys = fragment.viewModel.keys
        if (keys.isEmpty()) {
            fragment.viewModel.errorMessageLiveData.value = fragment.getString(R.string.sr_no_key)
            return
        }
        // current is -1 when no key is chosen or its file is no longer stored, so the next pick is
        // index 0; with 3 keys and current 2, (2 + 1) % 3 wraps to 0.
        val current = keys.indexOfFirst { it.file == fragment.signer?.key?.file }
        val signer = Signer(keys[(current + 1) % keys.size])
        fragment.signer = signer
        fragment.binding!!.actionText.text = signer.key.name
    }

    /** Signs with the chosen key, else the first stored one, and opens the signed-return screen. */
    private fun sign() {
        val vm = fragment.viewModel
        // Does nothing until a request has been described.
        val request = vm.describedLiveData.value ?: return
        val signer = fragment.signer ?: vm.keys.firstOrNull()?.let(::Signer)
        if (signer == null) {
            vm.errorMessageLiveData.value = fragment.getString(R.string.sr_no_key)
            return
        }
        // Kept in pendingJob; the scope is the view lifecycle's, so destroying the view cancels
        // the signing.
        vm.pendingJob = fragment.viewLifecycleOwner.lifecycleScope.launch {
            try {
                vm.resultLiveData.value = withContext(Dispatchers.IO) { EImzoSDK.get().sign(request, signer) }
                vm.stepLiveData.value = 1
                fragment.findNavController().navigate(
                    R.id.signedReturnFragment, bundleOf("domain" to request.domain, "keyName" to signer.key.name),
                )
            } catch (e: CancellationException) {
                // Rethrown so a cancellation is not shown as a signing error.
                throw e
            } catch (e: Exception) {
                vm.errorMessageLiveData.value = e.message ?: e.toString()
            }
        }
    }
}

/** 3 shows the described request, 4 the error message; both hide the progress. */
class SignRequestObserver(private val fragment: SignRequestFragment, private val index: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val b = fragment.binding ?: return
        // Null values are ignored; either a description or an error ends loading, so both hide the
        // progress.
        if (value == null) return
        b.progress.visibility = View.GONE
        when (index) {
            // Index 3 expects a SignRequest and 4 a String; any other pairing fails the cast.
            3 -> with(value as EImzoSDK.SignRequest) {
                b.requesterName.text = requesterName
                b.requesterEds.text = requesterEds
                b.purpose.text = purpose
                b.docFileName.text = fileName
                b.docMeta.text = meta
            }
            4 -> Toast.makeText(fragment.requireContext(), value as String, Toast.LENGTH_LONG).show()
        }
    }
}

/** The producers of the activity-scoped view model: 0 its store, 1 its creation extras, 2 its factory. */
class SignRequestViewModelOwnerFactory<T>(private val fragment: Fragment, private val index: Int) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T {
        val activity = fragment.requireActivity()
        // Any index but 0 and 1 gives the factory; the unchecked cast holds only if each caller's
        // T matches its index.
        return when (index) {
            0 -> activity.viewModelStore
            1 -> activity.defaultViewModelCreationExtras
            else -> activity.defaultViewModelProviderFactory
        } as T
    }
}
