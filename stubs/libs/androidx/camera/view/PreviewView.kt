// Stand-in for CameraX (not served here; the camera is a device): a plain View that layouts can inflate, with the surfaceProvider CameraActivity hands to its Preview.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.camera.core.Preview

/**
 * Requires both arguments, unlike CameraX's PreviewView, which can also be built from a Context
 * alone.
 */
class PreviewView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val surfaceProvider = object : Preview.SurfaceProvider {}
}
