/*
 * The sign flow's state, shared by the activity's screens: the request id that MainActivity was started with,
 * the described request or the error, the signing job and its result, and the stored keys.
 */
package uz.eimzo.sdk.fullui.sign

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job
import uz.eimzo.sdk.EImzoSDK
import uz.eimzo.sdk.models.PfxKey

class SignRequestViewModel : ViewModel() {
    val signRequestIdLiveData = MutableLiveData<String?>()
    val describedLiveData = MutableLiveData<EImzoSDK.SignRequest?>()
    val errorMessageLiveData = MutableLiveData<String?>()
    val stepLiveData = MutableLiveData<Int>()
    /** The signature that the last signing posted. */
    val resultLiveData = MutableLiveData<ByteArray?>()
    var pendingJob: Job? = null
    var keys: List<PfxKey> = emptyList()

    /** Reloads the stored keys. */
    fun refresh() {
        keys = EImzoSDK.get().keys()
    }
}
