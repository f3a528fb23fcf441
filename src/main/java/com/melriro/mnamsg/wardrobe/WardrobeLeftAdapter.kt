/*
 * Keeps the selected row index and reports each new selection to the callback given to setThen.
 */
package com.melriro.mnamsg.wardrobe

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cs.idphoto.app.R

/**
 * The category list of a wardrobe tab. The selected row is highlighted; the first row ("全部") is
 * selected at start and on each new list.
 */
class WardrobeLeftAdapter : BaseQuickAdapter<Wardrobe, BaseViewHolder>(R.layout.item_wardrobe_left) {

    /**
     * Index into the current list, 0 at start.
     */
    private var selectedPosition = 0
    private var then: ((position: Int, item: Wardrobe) -> Unit)? = null

    fun setThen(then: (position: Int, item: Wardrobe) -> Unit) {
        this.then = then
    }

    /** A new list starts on its first row. */
    override fun setList(list: Collection<Wardrobe>?) {
        // Resets before the new rows are bound, so they draw with the first row highlighted; the
        // callback is not called.
        selectedPosition = 0
        super.setList(list)
    }

    /** Highlights the row at position and reports it. */
    fun setSelected(position: Int) {
        selectedPosition = position
        // Redraws every row, since both the old and the new highlighted rows must change.
        notifyDataSetChanged()
        // getItem throws if position is outside the list.
        then?.invoke(position, getItem(position))
    }

    override fun convert(holder: BaseViewHolder, item: Wardrobe) {
        // Compares the row's position with the selection on each bind, so scrolling keeps the
        // highlight right.
        val selected = holder.adapterPosition == selectedPosition
        holder.setText(R.id.tv_wardrobe_name, item.name)
        holder.setTextColorRes(R.id.tv_wardrobe_name, if (selected) R.color.iagq else R.color.aper)
        holder.setBackgroundResource(R.id.tv_wardrobe_name, if (selected) R.drawable.afvhc_jgof else R.drawable.hrqif_sfdn)
    }
}
