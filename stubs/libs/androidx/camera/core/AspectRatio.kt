// Stand-in for CameraX (not served here; the camera is a device): the AspectRatio constants CameraActivity uses.
package androidx.camera.core

object AspectRatio {
    const val RATIO_4_3 = 0
    const val RATIO_16_9 = 1
}
