/*
 * Base for the app's dialogs. Subclasses supply the layout, the width share and init, and onCreate
 * applies them in a fixed order: content, then window background and size, then init.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup

/**
 * Shows getContentViewId at setWidthScale of the screen width and runs init once the views
 * exist.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    val mcontext: Context = context

    abstract fun getContentViewId(): Int

    abstract fun init()

    abstract fun setWidthScale(): Float

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        // A transparent window background hides the default dialog frame, so only the layout's own
        // shapes show.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The width is a share of the screen width, e.g. 0.8 on a 1080 px wide screen gives 864
        // px; the height follows the content.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Called last, because subclasses look up views from the layout set above.
        init()
    }
}
