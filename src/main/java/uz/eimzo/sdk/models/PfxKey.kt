/*
 * Loads a PKCS#12 file, opened and unlocked with an empty password, into its first key entry's
 * private key and certificate, named by the certificate's CN or else by the file name without
 * extension.
 */
package uz.eimzo.sdk.models

import java.io.File
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.X509Certificate

/** A stored key: a PKCS#12 file with an empty password, named by its certificate's CN. */
class PfxKey(val file: File, val name: String, val privateKey: PrivateKey, val certificate: X509Certificate) {

    companion object {
        fun load(file: File): PfxKey {
            val store = KeyStore.getInstance("PKCS12")
            file.inputStream().use { store.load(it, CharArray(0)) }
            val alias = store.aliases().toList().first(store::isKeyEntry)
            val certificate = store.getCertificate(alias) as X509Certificate
            // E.g. subject CN=Tester,O=Org gives Tester; the match stops at the first comma.
            val name = Regex("CN=([^,]+)").find(certificate.subjectX500Principal.name)?.groupValues?.get(1)
            return PfxKey(file, name ?: file.nameWithoutExtension, store.getKey(alias, CharArray(0)) as PrivateKey, certificate)
        }
    }
}
