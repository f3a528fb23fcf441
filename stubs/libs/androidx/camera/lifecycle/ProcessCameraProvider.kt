// Stand-in for CameraX (not served here; the camera is a device): just the ProcessCameraProvider members CameraActivity uses.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.Executor

class ProcessCameraProvider private constructor() {
    private val bound = mutableListOf<UseCase>()

    /** A future that is already complete with the provider. */
    class Future internal constructor(private val provider: ProcessCameraProvider) {
        fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)

        fun get() = provider
    }

    fun unbindAll() = bound.clear()

    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase?) {
        check(owner.lifecycle.currentState != Lifecycle.State.DESTROYED) { "Cannot bind to a destroyed lifecycle ($selector)" }
        bound += useCases.filterNotNull()
    }

    companion object {
        private val instance = ProcessCameraProvider()

        fun getInstance(context: Context) = Future(instance)
    }
}
