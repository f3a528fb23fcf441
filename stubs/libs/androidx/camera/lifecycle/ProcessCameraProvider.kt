// Stand-in for CameraX (not served here; the camera is a device): just the ProcessCameraProvider members CameraActivity uses.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.Executor

class ProcessCameraProvider private constructor() {
    /** A future that is already complete with the provider. */
    class Future internal constructor(private val provider: ProcessCameraProvider) {
        fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)

        fun get() = provider
    }

    /** There is no device to bind use cases to. */
    fun unbindAll() {}

    /**
     * Returns nothing and binds nothing, unlike CameraX, which returns the bound Camera.
     */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase?) {}

    companion object {
        private val instance = ProcessCameraProvider()

        fun getInstance(context: Context) = Future(instance)
    }
}
