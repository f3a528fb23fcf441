/*
 * Multi-type grid over PicItem: type 1 cells load a picture and show its picked state, type 2
 * cells only show their own layout.
 */
package com.melriro.mnamsg.wardrobe

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cs.idphoto.app.R

/** The album grid of the wardrobe's picker; each picture shows whether it is picked. */
class PicChooseAdapter(context: Context, data: MutableList<PicItem>) :
    BaseMultiItemQuickAdapter<PicItem, BaseViewHolder>(data) {

    /**
     * Each item type gets its own layout; taps on the picture view go to the adapter's child-click
     * listener rather than the item-click one.
     */
    init {
        addItemType(1, R.layout.qecotjc_mpvzso)
        addItemType(2, R.layout.vbiatg_gkskom_tytxfez)
        addChildClickViewIds(R.id.dasc)
    }

    override fun convert(holder: BaseViewHolder, item: PicItem) {
        // Only picture cells are bound; type 2 rows keep their layout as inflated.
        if (holder.itemViewType != 1) return
        // centerCrop fills the square cell; the placeholder shows until the picture loads.
        Glide.with(context).load(item.url)
            .apply(RequestOptions().centerCrop().placeholder(R.mipmap.setqfvw_sqdmb_dtbu))
            .into(holder.getView<ImageView>(R.id.dasc))
        // The mark follows isChecked, so a change shows only after the cell is bound again.
        holder.setImageResource(
            R.id.fvnkx_pujwu,
            if (item.isChecked) R.mipmap.psil_rmai_qfkx else R.mipmap.lixc_jfcgisk_mjofoc
        )
    }
}
