/*
 * Tests the quick settings tile service under Robolectric by calling its click and start-listening
 * callbacks directly, then reading their effects back through shadows of the application, the log
 * and the toast. One test adds a shadow so that the service has no tile.
 */
package uz.soliq.mobile

import android.content.Intent
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SoliqTileServiceTest {
    /**
     * JUnit builds a fresh test instance for each test, so each test gets its own newly created
     * service.
     */
    private val service = Robolectric.buildService(SoliqTileService::class.java).create().get()

    /** A tile service that the system has not bound to a tile. */
    @Implements(TileService::class)
    class UnboundTile {
        // Only the tile getter is replaced.
        @Implementation
        fun getQsTile(): Tile? = null
    }

    @Test
    fun clickStartsMainActivityInNewTaskAndToasts() {
        service.onClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        // Masking keeps just the new-task bit, so other flags on the intent don't fail the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertEquals("Soliq", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun startListeningLogsTileLabel() {
        // The expected log message below ends with this label.
        service.qsTile.label = "Soliq"
        service.onStartListening()
        assertEquals("onStartListening: Soliq", ShadowLog.getLogsForTag("TAG").last().msg)
    }

    @Test
    @Config(shadows = [UnboundTile::class])
    fun startListeningWithoutTileFailsFast() {
        // Under this shadow qsTile is null.
        assertThrows(NullPointerException::class.java) { service.onStartListening() }
    }
}
