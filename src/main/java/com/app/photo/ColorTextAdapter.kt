/*
 * Binds each color item to a row showing its title, a circle in its color and a mark if it is
 * selected.
 */
package com.app.photo

import com.app.photo.color.TitledColorItem
import com.app.photo.widget.CircleView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cs.idphoto.app.R

class ColorTextAdapter : BaseQuickAdapter<TitledColorItem, BaseViewHolder>(R.layout.item_color_text) {
    override fun convert(holder: BaseViewHolder, item: TitledColorItem) {
        holder.setText(R.id.tv_text, item.title)
        // Hide the mark explicitly when unselected so reused rows do not keep it.
        if (item.seletor) {
            holder.setVisible(R.id.v_text_selected, true)
        } else {
            holder.setGone(R.id.v_text_selected, true)
        }
        val circle = holder.getView(R.id.circle_view) as CircleView
        circle.circleColor = item.color.toString()
    }

}
