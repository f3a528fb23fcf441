/*
 * Binds PhotoBean rows to three layouts keyed by item type. Type 1 loads the photo with Glide and
 * draws a selected or unselected mark. Type 2 is a footer whose container is collapsed to zero
 * height, and type 4 has a layout but no binding branch. The mark is read from chooseOnePicture,
 * which is keyed by adapter position. The activity fills that map through setChooseOnePicture and
 * empties it through deleteAllChoosePicture.
 */
package com.melriro.mnamsg.items

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cs.idphoto.app.R

class PhotoPickAdapter(context: Context, data: MutableList<PhotoBean>?) :
    BaseMultiItemQuickAdapter<PhotoBean, BaseViewHolder>(data) {
    val chooseTwoPicture: MutableMap<Int, Boolean> = LinkedHashMap()
    val chooseOnePicture: MutableMap<Int, Boolean> = LinkedHashMap()

    init {
        // These type numbers must match the beans' item types, and the activity's span lookup uses
        // the same 1 and 2.
        addItemType(1, R.layout.item_photo)
        addItemType(2, R.layout.item_photo_footer)
        addItemType(4, R.layout.item_photo_empty)

        // Registering these ids is what lets the activity's child-click listener receive taps on
        // these views.
        addChildClickViewIds(R.id.photo_image)
        addChildClickViewIds(R.id.photo_action)
    }

    override fun convert(holder: BaseViewHolder, item: PhotoBean) {
        when (holder.itemViewType) {
            1 -> {
                // centerCrop fills the cell, and the placeholder also serves as the error image
                // for missing or unreadable files.
                val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.photo_placeholder)
                    .error(R.mipmap.photo_placeholder)
                Glide.with(context)
                    .load(item.url)
                    .apply(options).into(holder.getView<ImageView>(R.id.photo_image))
                val xuanZhongBg = holder.getView<ImageView>(R.id.select_state_image)

                // When the map is empty, every photo shows the unselected mark.
                if (chooseOnePicture.size == 0) {
                    Glide.with(context)
                        .load(context.getResources().getDrawable(R.mipmap.ic_unselected))
                        .into(xuanZhongBg)
                } else {
                    // The body never uses entry. It repeats the same check on
                    // holder.adapterPosition once per entry, and with the single entry the
                    // activity allows, it runs once.
                    for (entry in chooseOnePicture.entries) {
                        if (chooseOnePicture.containsKey(holder.adapterPosition)) {
                            // A position stored as false shows the unselected mark, the same as an
                            // absent position.
                            if (chooseOnePicture[holder.adapterPosition]!!) {
                                Glide.with(context)
                                    .load(
                                        context.getResources()
                                            .getDrawable(R.mipmap.ic_selected)
                                    ).into(xuanZhongBg)
                            } else {
                                Glide.with(context)
                                    .load(context.getResources().getDrawable(R.mipmap.ic_unselected))
                                    .into(xuanZhongBg)
                            }
                        } else {
                            Glide.with(context)
                                .load(context.getResources().getDrawable(R.mipmap.ic_unselected))
                                .into(xuanZhongBg)
                        }
                    }
                }
            }

            2 -> {
                val flContainer = holder.getView<FrameLayout>(R.id.footer_container)
                val params: ViewGroup.LayoutParams = flContainer.layoutParams
                // A height of 0 hides the footer, while it keeps its three-span slot in the grid.
                params.height = 0
                flContainer.layoutParams = params
            }

        }
    }

    /**
     * Converts dp to px, with the +0.5 rounding when the caller truncates to Int. For example, 10
     * dp at density 2.0 returns 20.5f, which becomes 20.
     */
    fun dip2px(context: Context, dp: Int): Float {
        val scale = context.getResources().getDisplayMetrics().density
        return dp * scale + 0.5f
    }

    fun setChooseTwoPicture(position: Int, chooseThePicture: Boolean) {
        chooseTwoPicture.put(position, chooseThePicture)
    }

    fun setChooseOnePicture(position: Int, chooseThePicture: Boolean) {
        chooseOnePicture.put(position, chooseThePicture)
    }

    fun deleteChooseTwoPicture(position: Int) {
        chooseTwoPicture.remove(position)
    }

    /**
     * Clears both maps, and the activity calls this before every selection change.
     */
    fun deleteAllChoosePicture() {
        chooseOnePicture.clear()
        chooseTwoPicture.clear()
    }
}
