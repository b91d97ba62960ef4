/*
 * Wraps a native liveness detector reached through JNI. The companion loads the native library
 * once, create returns a handle, addModel loads model bytes into that handle, and detectBitmap
 * scores a bitmap with it, returning a Float. The handle is a plain Long that the caller keeps.
 * The companion functions take the handle as an argument and never read the instance field.
 */
package uz.face.detection.liveness

import android.graphics.Bitmap
import android.util.Log
import java.io.Closeable

class LivenessDetector : Closeable {

    /** Native detector handle; 0 once released. */
    @JvmField
    var handle: Long = 0L

    /**
     * Repeated or concurrent calls destroy the native handle at most once, because the zero check
     * runs inside the lock.
     */
    override fun close() {
        synchronized(this) {
            val current = handle
            if (current != 0L) {
                nativeDestroy(current)
                // Zeroing after destroy makes any later close call a no-op.
                handle = 0L
            }
        }
    }

    companion object {
        /**
         * Set when the companion initializes. A missing library is logged and yields false instead
         * of throwing, so callers can check it before calling the native functions.
         */
        @JvmField
        val loaded: Boolean = try {
            System.loadLibrary("yuzid_liveness")
            true
        } catch (e: UnsatisfiedLinkError) {
            Log.e("YuzIdLiveness", "Liveness native kutubxonasi yuklanmadi: ${e.message}")
            false
        }

        @JvmStatic
        fun addModel(
            handle: Long, modelBytes: ByteArray, platformInfo: ByteArray,
            thresholdDistance: Float, thresholdClaTemp: Float, tTemp: Float,
            outWidth: Int, outHeight: Int, softMax: Boolean
        ): Int = nativeAddModel(handle, modelBytes, platformInfo, thresholdDistance, thresholdClaTemp, tTemp, outWidth, outHeight, softMax)

        /**
         * Always passes the same fixed type value to native creation.
         */
        @JvmStatic
        fun create(): Long = nativeCreate(2)

        @JvmStatic
        fun detectBitmap(handle: Long, image: Bitmap, outWidth: Int, outHeight: Int, orientation: Int, mode: Int): Float =
            nativeDetectBitmap(handle, image, outWidth, outHeight, orientation, mode)

        /**
         * These private external functions bind to the library loaded above, and the public
         * wrappers forward their arguments unchanged.
         */
        @JvmStatic
        private external fun nativeAddModel(
            handle: Long, modelBytes: ByteArray, platformInfo: ByteArray,
            thresholdDistance: Float, thresholdClaTemp: Float, tTemp: Float,
            outWidth: Int, outHeight: Int, softMax: Boolean
        ): Int

        @JvmStatic
        private external fun nativeCreate(type: Int): Long

        @JvmStatic
        private external fun nativeDestroy(handle: Long)

        @JvmStatic
        private external fun nativeDetectBitmap(
            handle: Long, image: Bitmap, outWidth: Int, outHeight: Int, orientation: Int, mode: Int
        ): Float
    }
}
