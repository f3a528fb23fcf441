// Stand-in for RxPermissions (not served here): asks the system for permissions through the activity's result registry.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicInteger

/**
 * Takes only a FragmentActivity and asks through its activity result registry, whereas
 * RxPermissions works through a headless fragment and also accepts a Fragment.
 */
class RxPermissions(private val activity: FragmentActivity) {

    /** Emits one Permission, granted only if every one of [permissions] is granted, then completes. */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            emitter.onNext(Permission(true))
            emitter.onComplete()
            return@create
        }
        val launcher = activity.activityResultRegistry.register(
            "rxpermissions#" + nextKey.incrementAndGet(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            emitter.onNext(Permission(missing.all { result[it] == true }))
            emitter.onComplete()
        }
        // Runs once the answer is in (completion) or when the subscriber lets go earlier.
        emitter.setCancellable { launcher.unregister() }
        launcher.launch(missing.toTypedArray())
    }

    private companion object {
        val nextKey = AtomicInteger()
    }
}
