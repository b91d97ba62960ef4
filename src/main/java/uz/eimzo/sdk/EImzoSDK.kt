/*
 * The signing SDK: the stored keys, and the sign requests of the signing server (R.string.eimzo_server_url).
 * describeSignRequest fetches a request off the main thread and calls back on it; sign signs a described
 * request's document and posts the signature to the server.
 */
package uz.eimzo.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import uz.eimzo.sdk.models.PfxKey
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import kotlin.concurrent.thread

class EImzoSDK private constructor() {

    /**
     * Set by init to the application context; keysDir and call read it, so init must run before
     * either, or lateinit throws.
     */
    private lateinit var context: Context

    /**
     * describeSignRequest delivers through this on the main thread; code is the server's error
     * code, and null when the failure was not a ServerException.
     */
    interface Callback<T> {
        fun onSuccess(result: T)

        fun onError(error: String, code: String?)
    }

    class SignRequest(
        val id: String,
        val domain: String,
        val requesterName: String,
        val requesterEds: String,
        val purpose: String,
        val fileName: String,
        val meta: String,
        val document: ByteArray,
    )

    /**
     * Thrown by call for any status of 400 or more, with the body's error text and code.
     */
    class ServerException(message: String, val code: String?) : IOException(message)

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /** The folder where imported keys are kept, one PKCS#12 file each. */
    fun keysDir(): File = File(context.filesDir, "keys")

    /**
     * A missing folder gives an empty list; files are sorted by path, so key order is stable, and
     * one file that fails to load makes the whole call throw.
     */
    fun keys(): List<PfxKey> =
        keysDir().listFiles { file -> file.name.endsWith(".pfx") }.orEmpty().sorted().map(PfxKey::load)

    fun describeSignRequest(id: String, callback: Callback<SignRequest>) {
        val main = Handler(Looper.getMainLooper())
        // The request runs on a new thread; the main-looper handler brings both outcomes back to
        // the UI thread.
        thread {
            try {
                val json = call("GET", "requests/$id", null)
                // meta is optional and read with optString; a missing required field or bad Base64
                // throws and ends in the catch below.
                val request = SignRequest(
                    id, json.getString("domain"), json.getString("requesterName"), json.getString("requesterEds"),
                    json.getString("purpose"), json.getString("fileName"), json.optString("meta"),
                    Base64.getDecoder().decode(json.getString("document")),
                )
                main.post { callback.onSuccess(request) }
            } catch (e: Exception) {
                main.post { callback.onError(e.message ?: e.toString(), (e as? ServerException)?.code) }
            }
        }
    }

    /** Signs the request's document and posts the signature; blocking, so not on the main thread. */
    fun sign(request: SignRequest, signer: Signer): ByteArray {
        // Signing happens before the POST, so a signing failure sends nothing; a failed POST
        // throws from call and no signature is returned.
        val signature = signer.sign(request.document)
        val encoder = Base64.getEncoder()
        call(
            "POST", "requests/${request.id}/signature",
            JSONObject().put("keyName", signer.key.name).put("signature", encoder.encodeToString(signature))
                .put("certificate", encoder.encodeToString(signer.key.certificate.encoded)),
        )
        return signature
    }

    private fun call(method: String, path: String, body: JSONObject?): JSONObject {
        val connection = URL(context.getString(R.string.eimzo_server_url) + "/" + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            // Below 400 the normal stream is read, else the error stream; either must hold JSON,
            // or a JSONException is thrown instead of a ServerException.
            val ok = connection.responseCode < 400
            val json = JSONObject((if (ok) connection.inputStream else connection.errorStream).bufferedReader().use { it.readText() })
            // The message falls back to HTTP and the status, e.g. HTTP 404, when the body has no
            // error field.
            if (!ok) throw ServerException(json.optString("error", "HTTP ${connection.responseCode}"), json.optString("code"))
            return json
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        private val instance = EImzoSDK()

        @JvmStatic
        fun get(): EImzoSDK = instance
    }
}
