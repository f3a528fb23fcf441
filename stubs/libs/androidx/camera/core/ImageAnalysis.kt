// Stand-in for CameraX (not served here; the camera is a device): just the ImageAnalysis members CameraActivity uses.
package androidx.camera.core

import android.util.Size
import java.util.concurrent.Executor

/** With no camera device behind this stand-in, no frames ever arrive, so the settings and analyzer go unused. */
class ImageAnalysis private constructor() : UseCase() {

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {}

    class Builder {
        fun setTargetRotation(rotation: Int) = this

        fun setTargetResolution(resolution: Size) = this

        fun build() = ImageAnalysis()
    }
}
