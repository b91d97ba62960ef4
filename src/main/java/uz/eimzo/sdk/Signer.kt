package uz.eimzo.sdk

import uz.eimzo.sdk.models.PfxKey
import java.security.Signature

/** Signs bytes with a stored key, SHA-256 with the key's algorithm (SHA256withRSA, SHA256withECDSA). */
class Signer(val key: PfxKey) {
    fun sign(data: ByteArray): ByteArray =
        Signature.getInstance("SHA256with" + key.privateKey.algorithm.replace("EC", "ECDSA")).run {
            initSign(key.privateKey)
            update(data)
            sign()
        }
}
