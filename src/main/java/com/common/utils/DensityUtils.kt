/*
 * The +0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, giving 28 px.
 */
package com.common.utils

import com.base.app.AppContext

object DensityUtils {
    fun dp2px(dp: Float): Int = (dp * AppContext.CONTEXT.resources.displayMetrics.density + 0.5f).toInt()
}
