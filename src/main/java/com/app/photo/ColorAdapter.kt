/*
 * Binds each color item to a list row, drawing its color in a circle and marking the selected one.
 */
package com.app.photo

import com.app.photo.color.TitledColorItem
import com.app.photo.widget.CircleView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cs.idphoto.app.R

class ColorAdapter : BaseQuickAdapter<TitledColorItem, BaseViewHolder>(R.layout.item_color) {
    override fun convert(holder: BaseViewHolder, item: TitledColorItem) {
        // Both branches set the mark, since a recycled row may still show it from another item.
        if (item.seletor) {
            holder.setVisible(R.id.v_checked, true)
        } else {
            holder.setGone(R.id.v_checked, true)
        }
        val circle = holder.getView(R.id.circle_view) as CircleView
        circle.circleColor = item.color.toString()
    }

}
