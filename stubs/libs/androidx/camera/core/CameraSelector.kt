// Stand-in for CameraX (not served here; the camera is a device): the two lens selectors CameraActivity uses.
package androidx.camera.core

class CameraSelector private constructor() {
    companion object {
        /**
         * Both selectors are empty instances with no lens facing, unlike CameraX's, which pick the
         * front and back lenses.
         */
        val DEFAULT_FRONT_CAMERA = CameraSelector()
        val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}
