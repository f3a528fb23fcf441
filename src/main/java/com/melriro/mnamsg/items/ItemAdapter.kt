/*
 * Binds ListItem values into item_list rows. Each row gets an image loaded by Glide when imageUri
 * is non-empty, plus title and content text. It also gets a selector icon, shown or gone by
 * showSelector and drawn checked or unchecked by isSelector.
 */
package com.melriro.mnamsg.items

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cs.idphoto.app.R

class ItemAdapter : BaseQuickAdapter<ListItem, BaseViewHolder>(R.layout.item_list) {

        init {
            // Registers the selector icon as a child-click view, so taps on it are reported to the
            // adapter's child-click listener.
            addChildClickViewIds(R.id.iv_selector)

        }

        override fun convert(holder: BaseViewHolder, item: ListItem) {
            item.imageUri?.let {
                if (it.isNotEmpty()) {
                    Glide.with(context).load(item.imageUri).into(holder.getView<ImageView>(R.id.iv_image))
                }
            }
            holder.setText(R.id.tv_title, item.title)
            holder.setText(R.id.tv_content, item.content)
            if (item.showSelector) {
                holder.setVisible(R.id.iv_selector, true)
            } else {
                // setGone takes the icon out of the layout rather than only hiding it.
                holder.setGone(R.id.iv_selector, true)

            }
            if (item.isSelector) {
                holder.setImageResource(R.id.iv_selector, R.mipmap.ic_selected)
            } else {
                holder.setImageResource(R.id.iv_selector, R.mipmap.ic_unselected)

            }

        }
    }
