// Stand-in for CameraX (not served here; the camera is a device): the error ImageCapture reports when a picture cannot be saved.
package androidx.camera.core

/**
 * Carries no error code, unlike CameraX's, which offers getImageCaptureError.
 */
class ImageCaptureException(message: String, cause: Throwable? = null) : Exception(message, cause)
