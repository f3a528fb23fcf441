// Stand-in for CameraX (not served here; the camera is a device): just the Preview members CameraActivity uses.
package androidx.camera.core

import android.util.Size

/** With no camera device behind this stand-in, nothing is drawn, so the settings and surface go unused. */
class Preview private constructor() : UseCase() {

    /** Where preview frames would be drawn; PreviewView hands one out. */
    interface SurfaceProvider

    fun setSurfaceProvider(provider: SurfaceProvider?) {}

    class Builder {
        fun setTargetRotation(rotation: Int) = this

        fun setTargetResolution(resolution: Size) = this

        fun build() = Preview()
    }
}
