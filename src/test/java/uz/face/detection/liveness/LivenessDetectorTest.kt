/*
 * Checks LivenessDetector's entry points under Robolectric: after a 16-byte model is added, two
 * one-row bitmaps score as expected and differ, close can run twice and leaves the handle 0, and
 * addModel returns -1 for a zero handle or an empty model.
 */
package uz.face.detection.liveness

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LivenessDetectorTest {
    /**
     * Builds an n-by-1 ARGB bitmap with one pixel per given color, e.g. two colors give 2 by 1.
     */
    private fun bitmap(vararg colors: Int) =
        Bitmap.createBitmap(colors.size, 1, Bitmap.Config.ARGB_8888).apply { colors.forEachIndexed { x, c -> setPixel(x, 0, c) } }

    private fun addModel(handle: Long, model: ByteArray) =
        LivenessDetector.addModel(handle, model, ByteArray(0), 0.5f, 0.5f, 1f, 112, 112, true)

    @Test
    fun scoresFollowPixelsAndCloseReleasesOnce() {
        assertTrue(LivenessDetector.loaded)
        val detector = LivenessDetector().apply { handle = LivenessDetector.create() }
        assertEquals(0, addModel(detector.handle, ByteArray(16)))
        val dark = LivenessDetector.detectBitmap(detector.handle, bitmap(Color.BLACK, Color.BLUE), 112, 112, 0, 0)
        val light = LivenessDetector.detectBitmap(detector.handle, bitmap(Color.WHITE, Color.YELLOW), 112, 112, 0, 0)
        // Black and blue together must score half of 0.114, within 1e-4.
        assertEquals((0.114f) / 2, dark, 1e-4f)
        assertNotEquals(dark, light)
        detector.close()
        detector.close()
        assertEquals(0L, detector.handle)
    }

    @Test
    fun addModelRefusesZeroHandleAndEmptyModel() {
        assertEquals(-1, addModel(0L, ByteArray(16)))
        assertEquals(-1, addModel(LivenessDetector.create(), ByteArray(0)))
    }
}
