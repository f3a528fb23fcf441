/*
 * Binds a picker grid: rows of item type 1 show a center-cropped picture from the item's url plus
 * a mark drawable, and rows of type 2 are squeezed to zero height. Selection lives in two maps
 * keyed by adapter position. convert reads one map when intentType is 17 and the other for every
 * other value. Callers change the maps through the set, delete and deleteAll methods, then must
 * rebind the rows, because convert reads the maps only when a row binds.
 */
package com.app.core.photo.picker

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cs.idphoto.lczjzp.R

/**
 * intentType is fixed for the adapter's lifetime and only decides which selection map convert
 * reads.
 */
class PictureAdapter(
    context: Context,
    data: MutableList<PictureBean>?,
    private val intentType: Int
) :
    BaseMultiItemQuickAdapter<PictureBean, BaseViewHolder>(data) {

    init {
        addItemType(1, R.layout.qecotjc_mpvzso)
        addItemType(2, R.layout.vbiatg_gkskom_tytxfez)
        // Clicks on the picture view are reported through the child click listener.
        addChildClickViewIds(R.id.dasc)
    }

    protected override fun convert(holder: BaseViewHolder, item: PictureBean) {
        val viewType: Int = holder.getItemViewType()
        if (viewType == 1) {
            val requestOptions: RequestOptions = RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.setqfvw_sqdmb_dtbu)
                .error(R.mipmap.setqfvw_sqdmb_dtbu)
            Glide.with(context)
                .load(item.url).apply(requestOptions)
                .into(holder.getView<ImageView>(R.id.dasc))
            val choosepicutre: ImageView = holder.getView<ImageView>(R.id.fvnkx_pujwu)
            // Intent type 17 uses the two-picture selection, every other type the one-picture selection
            if(intentType!=17){
                if (chooseOnePicture.size==0){
                    Glide.with(context).load(context.getResources().getDrawable(R.mipmap.lixc_jfcgisk_mjofoc)).into(choosepicutre)
                }else{
                        for (entry in chooseOnePicture){
                            // A row is marked only when the map holds its adapterPosition with
                            // value true; for example, with {3=true, 5=false}, row 3 gets the
                            // selected drawable while rows 4 and 5 get the plain one.
                            if (chooseOnePicture.containsKey(holder.adapterPosition)&& chooseOnePicture[holder.adapterPosition]!!){
                                Glide.with(context).load(context.getResources().getDrawable(R.mipmap.psil_rmai_qfkx)).into(choosepicutre)
                            }else{
                                Glide.with(context).load(context.getResources().getDrawable(R.mipmap.lixc_jfcgisk_mjofoc)).into(choosepicutre)
                            }
                        }

                }
            }else{
                if (chooseTwoPicture.size==0){
                    Glide.with(context).load(context.getResources().getDrawable(R.mipmap.lixc_jfcgisk_mjofoc)).into(choosepicutre)
                }else{
                    for (entry in chooseTwoPicture){
                        if (chooseTwoPicture.containsKey(holder.adapterPosition)&& chooseTwoPicture[holder.adapterPosition]!!){
                            Glide.with(context).load(context.getResources().getDrawable(R.mipmap.psil_rmai_qfkx)).into(choosepicutre)
                        }else{
                            Glide.with(context).load(context.getResources().getDrawable(R.mipmap.lixc_jfcgisk_mjofoc)).into(choosepicutre)
                        }
                    }

                }
            }

            return
        }

        // Type 2 items are collapsed to zero height
        if (viewType == 2) {
            val lp: ViewGroup.LayoutParams
            val adView: FrameLayout = holder.getView<FrameLayout>(R.id.epqpjw_niirq)
            lp = adView.getLayoutParams()
            lp.height = 0
            adView.layoutParams = lp
        }
    }

    fun dip2px(context: Context, dpValue: Int): Float {
        val scale: Float = context.getResources().getDisplayMetrics().density
        // The 0.5 is added without rounding down, so 10 dp at density 3.0 gives 30.5f rather than
        // a whole pixel count.
        return (dpValue.toFloat() * scale + 0.5f)
    }

    /**
     * Keys are adapter positions, not items, so a mark stays on a position when items are inserted
     * or removed before it; LinkedHashMap keeps keys in the order they were first put.
     */
    val chooseTwoPicture: MutableMap<Int,Boolean> = LinkedHashMap()
    val chooseOnePicture :MutableMap<Int,Boolean>  = LinkedHashMap()


    fun setChooseTwoPicture(mPosition: Int, b: Boolean) {
        // put replaces the flag for a position already present, so setting false keeps the key but
        // clears the mark.
        chooseTwoPicture.put(mPosition,b)
    }

    fun setChooseOnePicture(mPosition: Int, b: Boolean) {
        chooseOnePicture.put(mPosition,b)
    }

    fun deleteChooseTwoPicture(mPosition: Int) {
        chooseTwoPicture.remove(mPosition)
    }

    fun deleteAllChoosePicture() {
         chooseOnePicture.clear()
         chooseTwoPicture.clear()
    }

}
