/*
 * Files a batch of picked image URIs into one clothing category. The URIs arrive as a string-array
 * intent extra, which initView stores and initData later reads to show a count and a preview.
 * initView builds a three-column grid of categories, and its selection callback keeps the tapped
 * category and enables the confirm button. On confirm, the handler finds that category's stored
 * list in WardrobeRepository and appends one item per URI. It checks the 50-item cap before and
 * after adding, then writes the category back and closes the screen.
 */
package com.melriro.mnamsg.wardrobe

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.app.mine.base.BaseActivity2
import com.common.utils.ClickUtils
import com.common.utils.ToastUtils
import com.common.utils.UiUtils
import com.cs.idphoto.app.R

class WardrobeAddActivity : BaseActivity2() {

    override fun setLayoutId(): Int {
        return R.layout.asubsf_sqab_abbuzn
    }

    private var imageUrisList: ArrayList<String>? = null
    /**
     * Holds the category tapped in the grid and starts as a placeholder with -1 ids. The confirm
     * handler reads it both to find the stored list and to parent the new items.
     */
    private var wardrobeInfo = Wardrobe(-1, "", "", -1, -1)

    override fun initView(savedInstanceState: Bundle?) {
        UiUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.hzaeg_neinxza))
        UiUtils.darkMode(this, false)

        // This is null when the extra is missing. The confirm handler and initData then add or
        // show nothing.
        imageUrisList = intent?.getStringArrayListExtra("imageUriList")

        findViewById<RecyclerView>(R.id.efojz_gdei).layoutManager = GridLayoutManager(this, 3)
        addWardrobeAdapter = WardrobeSectionAdapter(wardrobeCategories())
        // Replaces the held category with the tapped item. The confirm button is enabled only when
        // the adapter passes true for isDf, so a tap that passes false keeps it from saving.
        addWardrobeAdapter?.then = { pos, goods, isDf ->
            wardrobeInfo = goods
            findViewById<TextView>(R.id.dbluafo_dkmfnxw).isEnabled = isDf
        }

        findViewById<RecyclerView>(R.id.efojz_gdei).adapter = addWardrobeAdapter

        // This button and the one below close the screen without saving anything.
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.ebdym), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })

        ClickUtils.doubleClick(findViewById<ImageView>(R.id.wornfj_jxmmed), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })

        // Append the selected images to the chosen category, at most 50 items per category
        ClickUtils.doubleClick(findViewById<TextView>(R.id.dbluafo_dkmfnxw), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                val goodsList = WardrobeRepository.getWardrobeList()

                // If no stored entry matches both ids, this stays a new empty list, so the
                // category starts with no items.
                var wardrobes: ArrayList<Wardrobe> = arrayListOf()
                if (goodsList.size > 0) {
                    // The loop does not stop at a match, so when several entries match, the last
                    // one's list is used.
                    for (wa in goodsList) {
                        if (wardrobeInfo.parentId == wa.parentId && wardrobeInfo.id == wa.id) {
                            wardrobes = wa.wardrobes
                        }
                    }
                }

                // Rejects a category that is already full before any item is built.
                if (wardrobes.size >= 50) {
                    ToastUtils.showShort("每个分类最多可添加50件衣服")
                    return
                }

                if (imageUrisList != null && imageUrisList!!.size > 0) {
                    for (wl in imageUrisList!!) {
                        // Each new item takes the id one past the largest stored in the category,
                        // so ids stay unique after a delete, e.g. stored ids 0 and 2 give the new
                        // ones 3 and 4. Its parent is the category, its grandparent the top tab.
                        wardrobes.add(
                            Wardrobe(
                                (wardrobes.maxOfOrNull { it.id } ?: -1) + 1,
                                "",
                                wl,
                                wardrobeInfo.id,
                                wardrobeInfo.parentId
                            )
                        )
                    }
                }

                // Catches a batch that pushes the category past the cap. For example, 48 stored
                // items plus 3 picked gives 51, and insertWardrobe is not called.
                if (wardrobes.size > 50) {
                    ToastUtils.showShort("每个分类最多可添加50件衣服")
                    return
                }

                // Attaches the merged list to the selected category, so insertWardrobe receives
                // the category together with all its items.
                wardrobeInfo.wardrobes = wardrobes

                WardrobeRepository.insertWardrobe(wardrobeInfo)
                finish()
            }
        })
    }

    override fun initData() {
        // Fills the preview only when at least one URI arrived: the count text and the first
        // image. Glide center-crops that image and shows the same drawable while loading and on
        // error.
        if (imageUrisList != null && imageUrisList!!.isNotEmpty()) {
            findViewById<TextView>(R.id.buqb_kakb).text = imageUrisList?.size.toString()
            val options: RequestOptions = RequestOptions().centerCrop()
                .placeholder(R.mipmap.nbaq_ibkzg)
                .error(R.mipmap.nbaq_ibkzg)
            Glide.with(this)
                .load(imageUrisList!![0])
                .apply(options)
                .into(findViewById<ImageView>(R.id.llwfxdi_olvhcug))
        }
    }


    private var addWardrobeAdapter: WardrobeSectionAdapter? = null

    /**
     * Builds one flat list: six top tabs, each followed by its subcategories. Top entries pass -1
     * as the fourth argument, and each child passes its tab's id there. Ids restart at 0 under
     * every tab, so an id alone does not pick one category. The confirm handler therefore matches
     * on both id and parentId.
     */
    private fun wardrobeCategories(): MutableList<Wardrobe> {

        val goods: ArrayList<Wardrobe> = arrayListOf()

        goods.add(Wardrobe(0, "上装", "", -1))

        goods.add(Wardrobe(0, "短袖", "", 0))
        goods.add(Wardrobe(1, "长袖", "", 0))
        goods.add(Wardrobe(2, "卫衣", "", 0))
        goods.add(Wardrobe(3, "毛衣", "", 0))
        goods.add(Wardrobe(4, "秋衣", "", 0))
        goods.add(Wardrobe(5, "其他", "", 0))

        goods.add(Wardrobe(1, "下装", "", -1))

        goods.add(Wardrobe(0, "短下装", "", 1))
        goods.add(Wardrobe(1, "长裤", "", 1))
        goods.add(Wardrobe(2, "长裙", "", 1))
        goods.add(Wardrobe(3, "棉裤", "", 1))
        goods.add(Wardrobe(4, "其他", "", 1))

        goods.add(Wardrobe(2, "套装", "", -1))

        goods.add(Wardrobe(0, "夏装套装", "", 2))
        goods.add(Wardrobe(1, "长袖连衣裙", "", 2))
        goods.add(Wardrobe(2, "秋装套装", "", 2))
        goods.add(Wardrobe(3, "冬装套装", "", 2))

        goods.add(Wardrobe(3, "外套", "", -1))

        goods.add(Wardrobe(0, "薄外套", "", 3))
        goods.add(Wardrobe(1, "厚外套", "", 3))
        goods.add(Wardrobe(2, "羽绒服", "", 3))

        goods.add(Wardrobe(4, "配饰", "", -1))

        goods.add(Wardrobe(0, "包包", "", 4))
        goods.add(Wardrobe(1, "围巾", "", 4))
        goods.add(Wardrobe(2, "毛呢帽", "", 4))
        goods.add(Wardrobe(3, "鸭舌帽", "", 4))
        goods.add(Wardrobe(4, "其他", "", 4))

        goods.add(Wardrobe(5, "鞋子", "", -1))

        goods.add(Wardrobe(0, "帆布鞋", "", 5))
        goods.add(Wardrobe(1, "马丁靴", "", 5))
        goods.add(Wardrobe(2, "凉拖鞋", "", 5))
        goods.add(Wardrobe(3, "运动鞋", "", 5))
        goods.add(Wardrobe(4, "其他", "", 5))

        return goods
    }

}
