package v3

import uz.eimzo.sdk.EImzoSDK
import uz.eimzo.sdk.fullui.sign.SignRequestFragment

/** Index 18: puts EImzoSDK's description of the sign request, or its error, into the fragment's view model. */
class FragmentCallback(
    private val fragment: SignRequestFragment,
    private val index: Int,
) : EImzoSDK.Callback<EImzoSDK.SignRequest> {
    override fun onSuccess(result: EImzoSDK.SignRequest) {
        fragment.viewModel.describedLiveData.value = result
    }

    override fun onError(error: String, code: String?) {
        fragment.viewModel.errorMessageLiveData.value = error
    }
}
