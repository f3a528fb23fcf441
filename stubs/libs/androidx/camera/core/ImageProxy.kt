// Stand-in for CameraX (not served here; the camera is a device): the frame an analyzer receives, which CameraActivity closes.
package androidx.camera.core

/**
 * Only close() here; CameraX's ImageProxy also gives size, format and planes.
 */
interface ImageProxy : AutoCloseable
