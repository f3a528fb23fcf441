/*
 * Section list adapter for Wardrobe entries, with one layout for header rows and another for item
 * rows; one item row at a time is shown as selected. currentPosition holds the selected adapter
 * position. A click on a name stores that position, reports it through then and rebinds every row,
 * so the old highlight clears and the new one shows.
 */
package com.melriro.mnamsg.wardrobe

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cs.idphoto.app.R
import com.common.utils.ClickUtils
import com.common.utils.DensityUtils
import org.jetbrains.anko.setTextColorResource

class WardrobeSectionAdapter(data: MutableList<Wardrobe>) :
    BaseSectionQuickAdapter<Wardrobe, BaseViewHolder>(
        R.layout.lzgeie_alqvwb_rffly,
        R.layout.sgwmee_ygypk,
        data
    ) {

    /**
     * -1 matches no adapter position, so nothing is highlighted until the first click.
     */
    private var currentPosition = -1

    var then: ((position: Int, wardrobe: Wardrobe, isSelected: Boolean) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: Wardrobe) {
        val nameView = holder.getView<TextView>(R.id.ylcafa)
        nameView.text = item.name
        if (currentPosition == holder.adapterPosition) {
            nameView.setTextColorResource(R.color.iagq)
            nameView.setBackgroundResource(R.drawable.afvhc_jgof)
        } else {
            nameView.setTextColorResource(R.color.aper)
            nameView.setBackgroundResource(R.drawable.hrqif_sfdn)
        }

        // The row at the last data index gets a 95 dp bottom margin and the others get none;
        // margins are set on every bind because recycled views keep their old params.
        if (holder.adapterPosition == data.size - 1) {
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(
                DensityUtils.dp2px(5F), DensityUtils.dp2px(10F),
                DensityUtils.dp2px(5F), DensityUtils.dp2px(95F)
            )
            nameView.layoutParams = params
        } else {
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(
                DensityUtils.dp2px(5F), DensityUtils.dp2px(10F),
                DensityUtils.dp2px(5F), DensityUtils.dp2px(0F)
            )
            nameView.layoutParams = params
        }

        // The listener is attached again on each bind and reads holder.adapterPosition only when
        // clicked, so it follows the row's current position.
        ClickUtils.doubleClick(nameView, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                currentPosition = holder.adapterPosition
                then?.invoke(holder.adapterPosition, getItem(holder.adapterPosition), currentPosition == holder.adapterPosition)
                notifyDataSetChanged()
            }
        })
    }

    /**
     * Header rows show only the entry's name.
     */
    override fun convertHeader(helper: BaseViewHolder, item: Wardrobe) {
        helper.setText(R.id.rjbs_jrbio, item.name)
    }
}
