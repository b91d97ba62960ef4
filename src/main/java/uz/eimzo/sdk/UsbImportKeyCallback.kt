/*
 * Reports the result of a key import: a PfxKey on success, otherwise an error message.
 */
package uz.eimzo.sdk

import uz.eimzo.sdk.models.PfxKey

public interface UsbImportKeyCallback {
    public fun onSuccess(key: PfxKey)

    public fun onError(
        error: String,
        code: String?,
        triesRemaining: Int?,
    )
}
