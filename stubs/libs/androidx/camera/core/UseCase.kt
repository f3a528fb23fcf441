// Stand-in for CameraX (not served here; the camera is a device): the common type of the use cases a provider binds.
package androidx.camera.core

abstract class UseCase
