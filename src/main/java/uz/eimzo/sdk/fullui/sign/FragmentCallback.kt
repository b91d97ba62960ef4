package uz.eimzo.sdk.fullui.sign

import uz.eimzo.sdk.EImzoSDK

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
