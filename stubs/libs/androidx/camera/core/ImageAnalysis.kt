// Stand-in for CameraX (not served here; the camera is a device): just the ImageAnalysis members CameraActivity uses.
package androidx.camera.core

import android.util.Size
import java.util.concurrent.Executor

class ImageAnalysis private constructor(private val targetRotation: Int, private val targetResolution: Size?) : UseCase() {
    private var analyzer: Analyzer? = null

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    /** Keeps the analyzer; with no camera device behind this stand-in, no frames ever arrive for it. */
    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.analyzer = analyzer
    }

    class Builder {
        private var rotation = 0
        private var resolution: Size? = null

        fun setTargetRotation(rotation: Int) = apply { this.rotation = rotation }

        fun setTargetResolution(resolution: Size) = apply { this.resolution = resolution }

        fun build() = ImageAnalysis(rotation, resolution)
    }
}
