/*
 * Binds each size item to a row with its title, its description and a background chosen by its
 * selected flag.
 */
package com.app.photo

import com.app.photo.color.SizedItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cs.idphoto.app.R

class SizeAdapter : BaseQuickAdapter<SizedItem, BaseViewHolder>(R.layout.item_size) {
    override fun convert(holder: BaseViewHolder, item: SizedItem) {
        // Both branches set a background, so reused rows never keep a previous item's look.
        if (item.seletor) {
            holder.setBackgroundResource(
                R.id.layout_size,
                R.drawable.bg_size_selected
            )
        } else {
            holder.setBackgroundResource(R.id.layout_size, R.drawable.bg_size_normal)
        }
        holder.setText(R.id.tv_text, item.desc)
        holder.setText(R.id.tv_size_title, item.title)
    }

}
