/*
 * Shows six fixed colors in a list and reports the one tapped. init fills colorList and hands it
 * to ColorTextAdapter. On a row tap it moves the seletor flag to that row, redraws, calls the
 * listener and dismisses.
 */
package com.app.photo.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.photo.ColorTextAdapter
import com.app.photo.color.TitledColorItem
import com.cs.idphoto.lczjzp.R
import com.app.dialog.BaseDialog

class ColorPickerDialog(context: Context) : BaseDialog(context) {
    private val mColorAdapter: ColorTextAdapter by lazy { ColorTextAdapter() }
    private var colorList = mutableListOf<TitledColorItem>()
    override fun getContentViewId(): Int = R.layout.rdmax_ycdwrx_edcc

    /**
     * Can be set directly or through setOnSelectColorListener; both write this same field.
     */
    var listener: OnSelectColorListener? = null

    override fun init() {
        // initColors only appends, so after one init the list holds six entries, with the first
        // one flagged as selected.
        initColors()
        findViewById<ImageView>(R.id.adtb).setOnClickListener { dismiss() }
        findViewById<RecyclerView>(R.id.jjxaydf_vqvegml).adapter = mColorAdapter
        mColorAdapter.addData(colorList)
        // Tapping position 2 leaves only the third entry flagged and passes the item with
        // "#E23838" to the listener before closing; with no listener set, the dialog still closes.
        mColorAdapter.setOnItemClickListener { _, _, position ->
            for (i in colorList.indices) {
                colorList[i].seletor = false
            }
            colorList[position].seletor = true
            mColorAdapter.notifyDataSetChanged()
            listener?.selectorColor(colorList[position])
            dismiss()
        }
    }

    private fun initColors() {
        colorList.add(TitledColorItem("#4F98FF", "蓝", true))
        colorList.add(TitledColorItem("#FFFFFF", "白", false))
        colorList.add(TitledColorItem("#E23838", "红", false))
        colorList.add(TitledColorItem("#0C71FF", "深蓝", false))
        colorList.add(TitledColorItem("#DDE1E7", "灰白", false))
        colorList.add(TitledColorItem("#9ED7FF", "蓝白", false))
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    fun setOnSelectColorListener(listener: OnSelectColorListener?) {
        this.listener = listener
    }

    interface OnSelectColorListener {
        fun selectorColor(colorbean: TitledColorItem)
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }
}
