// Stand-in for CameraX (not served here; the camera is a device): just the Preview members CameraActivity uses.
package androidx.camera.core

import android.util.Size

class Preview private constructor(private val targetRotation: Int, private val targetResolution: Size?) : UseCase() {
    private var surfaceProvider: SurfaceProvider? = null

    /** Where preview frames would be drawn; PreviewView hands one out. */
    interface SurfaceProvider

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    class Builder {
        private var rotation = 0
        private var resolution: Size? = null

        fun setTargetRotation(rotation: Int) = apply { this.rotation = rotation }

        fun setTargetResolution(resolution: Size) = apply { this.resolution = resolution }

        fun build() = Preview(rotation, resolution)
    }
}
