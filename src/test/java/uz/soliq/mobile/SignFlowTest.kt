/*
 * Runs the sign flow end to end against a stub signing server, which a python3 process serves on
 * the port of the app's server URL, started once for the whole class. Requests are created over
 * HTTP, keys are made with openssl in the SDK's key folder, and MainActivity is started with a
 * request id; the tests check the described fields, error toasts, leaving on reject or no id, the
 * posted signature, and where closing the signed-return screen leads.
 */
package uz.soliq.mobile

import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import uz.eimzo.sdk.EImzoSDK
import uz.eimzo.sdk.R
import uz.eimzo.sdk.models.PfxKey
import java.io.File
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL
import java.security.Signature
import java.time.Duration
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class SignFlowTest {
    companion object {
        private var server: Process? = null

        @JvmStatic @AfterClass
        fun stopServer() {
            server?.destroy()
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The stub's port and every test request come from this setting, so the app and the tests
     * reach the same server.
     */
    private val url = app.getString(R.string.eimzo_server_url)

    /** Starts stubs/sign_server.py on the port of the app's server setting, once. */
    @Before
    fun startServer() {
        if (server == null) {
            server = ProcessBuilder("python3", "stubs/sign_server.py", Uri.parse(url).port.toString())
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start()
        }
        // Waits until a TCP connection to the port succeeds, failing the test if the server never
        // listens.
        assertTrue(idleUntil { runCatching { Socket("127.0.0.1", Uri.parse(url).port).close() }.isSuccess })
    }

    private fun http(method: String, path: String, body: JSONObject? = null): JSONObject {
        val connection = URL("$url/$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (body != null) connection.apply { doOutput = true }.outputStream.use { it.write(body.toString().toByteArray()) }
        // Unlike the SDK's call, only the normal stream is read, so an error status throws an
        // IOException here.
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }

    private fun createRequest(domain: String) = http(
        "POST", "requests", JSONObject().put("domain", domain).put("requesterName", "Tax Committee")
            .put("requesterEds", "EDS 42").put("purpose", "Annual report").put("fileName", "report.pdf")
            .put("meta", "2 pages").put("document", Base64.getEncoder().encodeToString("report".toByteArray())),
    ).getString("id")

    /** A key as an import leaves it: a PKCS#12 file with an empty password in the SDK's key folder. */
    private fun storeKey(): PfxKey {
        EImzoSDK.get().init(app)
        val file = File(EImzoSDK.get().keysDir().apply { mkdirs() }, "test.pfx")
        val pem = File.createTempFile("key", ".pem")
        // First a self-signed RSA 2048 certificate for CN=Tester with its unencrypted key in one
        // PEM, then a PKCS#12 export with an empty password as PfxKey.load expects; each step must
        // exit 0.
        listOf("req -x509 -newkey rsa:2048 -nodes -subj /CN=Tester -keyout $pem -out $pem", "pkcs12 -export -passout pass: -in $pem -out $file")
            .forEach { assertEquals(0, ProcessBuilder(listOf("openssl") + it.split(" ")).start().waitFor()) }
        return PfxKey.load(file)
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Progress goes GONE once SignRequestObserver gets either a description or an error.
     */
    private fun MainActivity.described() = idleUntil { findViewById<View>(R.id.progress)?.visibility == View.GONE }

    /**
     * Clicks, requires navigation to reach next, then idles the main looper 100 ms more.
     */
    private fun MainActivity.tap(id: Int, next: Int) {
        findViewById<View>(id).performClick()
        assertTrue(idleUntil { destination() == next })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun describedRequestIsShownAndUnknownOneGivesError() {
        val activity = startSignRequest(createRequest("my.soliq.uz"))
        assertTrue(activity.described())
        assertEquals(listOf("Tax Committee", "EDS 42", "Annual report", "report.pdf", "2 pages"),
            listOf(R.id.name_value, R.id.eds_value, R.id.info_value, R.id.file_value, R.id.meta_value).map { activity.text(it) })
        // An unknown id ends through the error path, which also hides the progress and toasts the
        // server's message.
        assertTrue(startSignRequest("unknown").described())
        assertEquals("Sign request not found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun noIdOrRejectLeaves() {
        // An empty id ends on settings instead of the sign screen.
        assertEquals(R.id.settingsFragment, startSignRequest("").destination())
        val activity = startSignRequest(createRequest("my.soliq.uz"))
        assertEquals(R.id.SignRequestFragment, activity.destination())
        activity.tap(R.id.reject_button, R.id.settingsFragment)
    }

    @Test
    fun signWithoutKeyShowsError() {
        val activity = startSignRequest(createRequest("my.soliq.uz"))
        assertTrue(activity.described())
        // No key is stored in this test, so sign reports the no-key error and the screen stays.
        activity.findViewById<View>(R.id.sign_button).performClick()
        assertEquals("No key is stored", ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.SignRequestFragment, activity.destination())
    }

    @Test
    fun signedWithChosenKeyThenCountdownOpensDomain() {
        val key = storeKey()
        val id = createRequest("my.soliq.uz")
        val activity = startSignRequest(id)
        assertTrue(activity.described())
        // With one stored key and none chosen, the next key is index 0, the CN=Tester key.
        activity.findViewById<View>(R.id.action_text).performClick()
        assertEquals("Tester", activity.text(R.id.action_text))
        // While the choreographer is paused, animation frames wait for the main looper's clock to
        // advance, so the label still reads Close (3): ceil(3 × (1 − 0)) = 3.
        ShadowChoreographer.setPaused(true)
        activity.tap(R.id.sign_button, R.id.signedReturnFragment)
        assertEquals(listOf("my.soliq.uz", "Tester", "Close (3)"), listOf(R.id.info_value, R.id.name_value, R.id.close_label).map { activity.text(it) })
        val posted = http("GET", "requests/$id/signature")
        val verifier = Signature.getInstance("SHA256withRSA").apply { initVerify(key.certificate); update("report".toByteArray()) }
        assertTrue(verifier.verify(Base64.getDecoder().decode(posted.getString("signature"))))
        // Four seconds pass the 3 s countdown; at fraction 1 the screen closes, which the test
        // expects to finish the activity and open the domain over https.
        repeat(4) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        assertTrue(activity.isFinishing)
        assertEquals("https://my.soliq.uz", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun backClosesToSignRequestsParentWithoutDomainAndCloseFinishesNonRoot() {
        storeKey()
        val activity = startSignRequest(createRequest(""))
        val second = startSignRequest(createRequest("my.soliq.uz"))
        // Makes the second activity a non-root one, whose close the test expects to finish it
        // without opening its domain.
        shadowOf(second).setIsTaskRoot(false)
        assertTrue(activity.described() && second.described())
        ShadowChoreographer.setPaused(true)
        activity.tap(R.id.sign_button, R.id.signedReturnFragment)
        // With an empty domain, system back leaves the signed-return screen for settings.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(idleUntil { activity.destination() == R.id.settingsFragment })
        second.tap(R.id.sign_button, R.id.signedReturnFragment)
        second.findViewById<View>(R.id.close_button).performClick()
        assertTrue(second.isFinishing)
        assertEquals(null, shadowOf(second).nextStartedActivity)
    }
}
