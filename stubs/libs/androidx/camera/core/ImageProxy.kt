// Stand-in for CameraX (not served here; the camera is a device): the frame an analyzer receives, as far as CameraActivity reads it.
package androidx.camera.core

interface ImageProxy : AutoCloseable {
    val imageInfo: ImageInfo
}

interface ImageInfo {
    val rotationDegrees: Int
}
