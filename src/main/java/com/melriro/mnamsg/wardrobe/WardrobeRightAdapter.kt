/*
 * Loads each clothing picture from imageUrl and hands the tapped item to the callback given to
 * setThen.
 */
package com.melriro.mnamsg.wardrobe

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cs.idphoto.app.R

/** The grid of stored clothes; tapping one reports it. */
class WardrobeRightAdapter : BaseQuickAdapter<Wardrobe, BaseViewHolder>(R.layout.item_wardrobe_right) {

    private var then: ((position: Int, wardrobe: Wardrobe) -> Unit)? = null

    init {
        // Set once in init; the callback is read at tap time, so setThen may come later.
        setOnItemClickListener { _, _, position -> then?.invoke(position, getItem(position)) }
    }

    fun setThen(then: (position: Int, wardrobe: Wardrobe) -> Unit) {
        this.then = then
    }

    override fun convert(holder: BaseViewHolder, item: Wardrobe) {
        Glide.with(context).load(item.imageUrl).into(holder.getView<ImageView>(R.id.iv_wardrobe_image))
    }
}
