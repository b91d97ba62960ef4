/*
 * Starts the program under Robolectric, its host here; run by name (README). Not a test. Options: launch.key,
 * launch.id, launch.tile, launch.tap, launch.png; liveness.image for the LivenessDetector example.
 */
package uz.soliq.mobile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import uz.eimzo.sdk.EImzoSDK
import uz.face.detection.liveness.LivenessDetector
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProgramLauncher {

    /**
     * Runs the program once as the system properties direct; it asserts nothing and reports
     * through standard output.
     */
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // launch.key copies that key file into the SDK's key folder, replacing one of the same
        // name; init comes first because keysDir reads the context.
        System.getProperty("launch.key")?.let { key ->
            EImzoSDK.get().init(app)
            File(key).copyTo(File(EImzoSDK.get().keysDir(), File(key).name), overwrite = true)
        }
        var intent = Intent(app, MainActivity::class.java)
        System.getProperty("launch.id")?.let { intent.putExtra(MainActivity.EXTRA_SIGN_REQUEST_ID, it) }
        // launch.tile swaps in the intent that the tile service's click started, and prints its
        // class and flags.
        if (System.getProperty("launch.tile") == "true") {
            val service = Robolectric.buildService(SoliqTileService::class.java).create().get()
            service.onClick()
            intent = shadowOf(app).nextStartedActivity
            println("Tile clicked: started ${intent.component?.className}, flags 0x${Integer.toHexString(intent.flags)}")
        }
        val activity = startMain(intent)
        idleUntil(1000)
        print(activity, "Started")
        // launch.tap is a comma-separated list, e.g. Sign,back: each name is tapped in order, back
        // presses system back, and the screen is printed after each.
        System.getProperty("launch.tap")?.split(",")?.filter { it.isNotBlank() }?.forEach { name ->
            if (name == "back") activity.onBackPressedDispatcher.onBackPressed() else tap(activity, name.trim())
            idleUntil(1000)
            print(activity, "After $name")
        }
        System.getProperty("launch.png")?.let { path ->
            val root = activity.window.decorView
            // Draws the window's decor view at its current size and writes it as a full-quality
            // PNG.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Wrote $path")
        }
    }

    @Test
    fun liveness() {
        val image = System.getProperty("liveness.image") ?: return
        // decodeByteArray gives null for data it can't decode, which error turns into an exception
        // naming the file.
        val bitmap = File(image).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) } ?: error("Can't decode $image")
        LivenessDetector().use { detector ->
            detector.handle = LivenessDetector.create()
            LivenessDetector.addModel(detector.handle, "model".toByteArray(), ByteArray(0), 0.5f, 0.5f, 1f, 112, 112, true)
            println("Liveness score of $image: " + LivenessDetector.detectBitmap(detector.handle, bitmap, 112, 112, 0, 0))
        }
    }

    private fun print(activity: Activity, title: String) {
        println("== $title ${if (activity.isFinishing) "(activity finished)" else ""}")
        allViews(activity.window.decorView).filter { it is TextView && it.isShown && it.text.isNotEmpty() }
            .forEach { println("  " + (it as TextView).text) }
        ShadowToast.getTextOfLatestToast()?.let { println("  [toast] $it") }
        // peek leaves the intent queued, so every later print reports it again.
        shadowOf(activity).peekNextStartedActivity()?.let { println("  [started] ${it.data ?: it.component}") }
    }

    private fun tap(activity: Activity, name: String) {
        // Matches a visible view by exact text or by its id's entry name, whichever comes first in
        // tree order; if none matches, the run stops with an error.
        val target = allViews(activity.window.decorView).firstOrNull { view ->
            view.isShown && ((view as? TextView)?.text?.toString() == name ||
                (view.id != View.NO_ID && view.resources.getResourceEntryName(view.id) == name))
        } ?: error("Nothing named $name on the screen")
        // Climbs from the match through its parents to the first one with a click listener, so
        // tapping a row's label clicks the row.
        generateSequence(target) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }
}
