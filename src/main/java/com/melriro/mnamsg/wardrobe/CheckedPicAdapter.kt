/*
 * Binds each picked picture's path or url to a thumbnail and reports taps on its delete mark to
 * the single listener.
 */
package com.melriro.mnamsg.wardrobe

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cs.idphoto.app.R

/** The strip of picked pictures; each has a delete mark that reports its position. */
class CheckedPicAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_checked_pic) {

    private var onDeleteButtonListener: OnDeleteButtonListener? = null

    interface OnDeleteButtonListener {
        fun delete(position: Int)
    }

    fun setOnDeleteButtonListener(listener: OnDeleteButtonListener) {
        onDeleteButtonListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        // Glide loads the string as a path or url into the thumbnail.
        Glide.with(context).load(item).into(holder.getView<ImageView>(R.id.iv_checked_pic))
        holder.getView<ImageView>(R.id.iv_checked_delete).setOnClickListener {
            // The position is read when tapped, so it stays right after earlier rows are removed;
            // it can be -1 while the row itself is being removed.
            onDeleteButtonListener?.delete(holder.adapterPosition)
        }
    }
}
