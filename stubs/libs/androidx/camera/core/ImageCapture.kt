// Stand-in for CameraX (not served here; the camera is a device): just the ImageCapture members CameraActivity uses.
// takePicture writes a plain mid-grey frame of the target resolution as a PNG to the requested file.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Size
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Executor

/**
 * flashMode and targetRotation can be changed but never affect the frame, unlike in CameraX.
 */
class ImageCapture private constructor(
    var flashMode: Int,
    var targetRotation: Int,
    private val targetResolution: Size,
) : UseCase() {

    class Metadata {
        var isReversedHorizontal = false
    }

    class OutputFileOptions private constructor(internal val file: File) {
        class Builder(private val file: File) {
            /** A plain frame looks the same mirrored or not, so the metadata changes nothing here. */
            fun setMetadata(metadata: Metadata) = this

            fun build() = OutputFileOptions(file)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(output: OutputFileResults)
        fun onError(exc: ImageCaptureException)
    }

    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        executor.execute {
            val size = targetResolution
            try {
                val frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
                frame.eraseColor(Color.GRAY)
                val written = FileOutputStream(options.file).use { out ->
                    frame.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
                frame.recycle()
                if (!written) throw IOException("could not encode the frame")
            } catch (e: Exception) {
                callback.onError(ImageCaptureException("Failed to write ${options.file}: ${e.message}", e))
                return@execute
            }
            // Saving to a plain file: like CameraX, no content Uri is reported; the caller uses the file's own.
            callback.onImageSaved(OutputFileResults(null))
        }
    }

    class Builder {
        private var flashMode = FLASH_MODE_OFF
        private var rotation = 0
        private lateinit var resolution: Size

        /** A plain frame comes out the same in every capture mode. */
        fun setCaptureMode(captureMode: Int) = this

        fun setFlashMode(flashMode: Int) = apply { this.flashMode = flashMode }

        fun setTargetRotation(rotation: Int) = apply { this.rotation = rotation }

        fun setTargetResolution(resolution: Size) = apply { this.resolution = resolution }

        /**
         * build() throws if setTargetResolution was never called, because resolution is lateinit;
         * CameraX picks a default resolution instead.
         */
        fun build() = ImageCapture(flashMode, rotation, resolution)
    }

    companion object {
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
    }
}
