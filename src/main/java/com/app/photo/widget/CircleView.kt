/*
 * Draws one anti-aliased circle centered in the view, colored from the hex string in circleColor;
 * white is drawn as a light gray outline instead.
 */
package com.app.photo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class CircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF4F98FF.toInt()// Màu xanh mặc định
        strokeWidth = 1f
        style = Paint.Style.FILL
    }

    var circleColor: String = "#4F98FF"
        set(value) {
            field = value
            paint.color = Color.parseColor(value)
            // Only this exact uppercase string matches, and parseColor above has already run, so
            // an unparseable string throws before this check.
            if (value == "#FFFFFF") {
                paint.style = Paint.Style.STROKE
                paint.color = 0xFFE2E2E2.toInt()
                paint.strokeWidth = 1f
            }else{
                paint.style = Paint.Style.FILL
                paint.strokeWidth = 1f
            }
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width / 2f
        val h = height / 2f
        // The radius subtracts half the stroke so an outline stays inside the bounds: a 100x60
        // view gives radius 29.5.
        canvas.drawCircle(w, h, min(w, h) - paint.strokeWidth / 2, paint)
    }
}
