/*
 * Shows a two-pane wardrobe screen. Six tab frames each load a fixed list of categories into the
 * left list, and the right pane shows the clothing items from WardrobeRepository for the chosen
 * tab and category. State passes through mParentId and mSelectId: wardrobeCategories and the
 * left-list click handler set them, and initRecyclerView reads them to filter oldWardrobeList, the
 * cached copy of the repository's groups. oldWardrobeList is loaded in onResume and again after
 * each delete, and initRecyclerView runs after each load so the grid reflects it. The add button
 * opens a dialog whose import path checks storage permission before opening PhotoPickActivity.
 */
package com.melriro.mnamsg.wardrobe

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cs.idphoto.lczjzp.R
import com.lannefen.ensgms.checkManagePermisssionOnActivitResult
import com.lannefen.ensgms.checkPermisssion
import com.lannefen.ensgms.manageExternalStorageRequestCode
import com.lannefen.ensgms.permissionExternal
import com.app.mine.base.BaseFragment
import com.common.utils.ClickUtils
import com.common.utils.SpUtils2
import com.common.utils.UiUtils
import com.melriro.mnamsg.items.ConfirmDeleteDialog

class WardrobeFragment : BaseFragment() {

    //左边适配器
    private var wardrobeLeftAdapter: WardrobeLeftAdapter? = null

    //右边适配器
    private var wardrobeRightAdapter: WardrobeRightAdapter? = null

    //数据集合
    private var dataList = mutableListOf<Wardrobe>()

    //当前选中二级的id，-1为全选
    private var mSelectId = -1

    //当前选中一级id
    private var mParentId = 0

    //添加衣橱弹窗
    private var wardrobeEnterDialog: EnterWardrobeDialog? = null

    //删除确认弹窗
    var deleteWardrobeDialog: ConfirmDeleteDialog? = null
    /**
     * Cached groups read from WardrobeRepository. In each group, parentId is the tab (0..5), id is
     * the category within that tab, and wardrobes holds its items. initRecyclerView reads only
     * this list, so it must be reloaded before the grid is rebuilt for new data to appear.
     */
    var oldWardrobeList = arrayListOf<Wardrobe>()
    /**
     * Builds the vertical category list and the right adapter, then wires the six tabs, the add
     * button, category selection and item deletion. The flag stored here under "isFirst3" is set
     * back to false in onResume.
     */
    override fun initView() {
        SpUtils2.set("isFirst3", true);

        val rl: RelativeLayout = requireView().findViewById(R.id.hasel)
        UiUtils.setPaddingSmart(requireActivity(), rl)

        //使用LinearLayoutManager
        val linearLayoutManager = LinearLayoutManager(requireActivity())
        //将布局管理器设置给RecyclerView
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.xecbitd_whpawtr).layoutManager =
            linearLayoutManager
        // With no item animator, the left list changes rows without animations when a tab refills
        // it or the selection moves.
        requireView().findViewById<RecyclerView>(R.id.xecbitd_whpawtr).itemAnimator = null
        //创建适配器对象
        wardrobeLeftAdapter = WardrobeLeftAdapter()
        //为RecyclerView设置适配器
        requireView().findViewById<RecyclerView>(R.id.xecbitd_whpawtr).adapter =
            wardrobeLeftAdapter

        //创建适配器对象
        wardrobeRightAdapter = WardrobeRightAdapter()

        // The six tab handlers differ only in the index passed to wardrobeCategories and in which
        // indicator image stays visible. All other indicators are hidden, so exactly one tab looks
        // selected.
        ClickUtils.doubleClick(
            requireView().findViewById<FrameLayout>(R.id.jsqwojd),
            object : ClickUtils.OnEvent {
                // Tab 0. wardrobeCategories(0) also sets mParentId to 0 and mSelectId to -1, so
                // initRecyclerView then shows every item of that tab.
                override fun onEventClick() {
                    //RecyclerView设置适配器数据
                    wardrobeLeftAdapter?.setList(wardrobeCategories(0))
                    requireView().findViewById<ImageView>(R.id.bltuds_qtsq).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.nogq_ratvio).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.eager_ygpl).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.tjifuzp).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.qqazt_oacvxie).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.huaojy_ruzoepc).visibility = View.GONE
                    initRecyclerView()
                }
            }
        )
        ClickUtils.doubleClick(
            requireView().findViewById<FrameLayout>(R.id.ryksu),
            object : ClickUtils.OnEvent {
                // Tab 1, for example: mParentId becomes 1, so the grid gathers items from all
                // groups whose parentId is 1.
                override fun onEventClick() {
                    //RecyclerView设置适配器数据
                    wardrobeLeftAdapter?.setList(wardrobeCategories(1))
                    requireView().findViewById<ImageView>(R.id.bltuds_qtsq).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.nogq_ratvio).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.eager_ygpl).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.tjifuzp).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.qqazt_oacvxie).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.huaojy_ruzoepc).visibility = View.GONE
                    initRecyclerView()
                }
            }
        )

        ClickUtils.doubleClick(
            requireView().findViewById<FrameLayout>(R.id.bmgnqk_wfsnl),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    //RecyclerView设置适配器数据
                    wardrobeLeftAdapter?.setList(wardrobeCategories(2))
                    requireView().findViewById<ImageView>(R.id.bltuds_qtsq).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.nogq_ratvio).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.eager_ygpl).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.tjifuzp).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.qqazt_oacvxie).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.huaojy_ruzoepc).visibility = View.GONE
                    initRecyclerView()
                }
            }
        )

        ClickUtils.doubleClick(
            requireView().findViewById<FrameLayout>(R.id.slxszf),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    //RecyclerView设置适配器数据
                    wardrobeLeftAdapter?.setList(wardrobeCategories(3))
                    requireView().findViewById<ImageView>(R.id.bltuds_qtsq).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.nogq_ratvio).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.eager_ygpl).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.tjifuzp).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.qqazt_oacvxie).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.huaojy_ruzoepc).visibility = View.GONE
                    initRecyclerView()
                }
            }
        )

        ClickUtils.doubleClick(
            requireView().findViewById<FrameLayout>(R.id.ryxm),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    //RecyclerView设置适配器数据
                    wardrobeLeftAdapter?.setList(wardrobeCategories(4))
                    requireView().findViewById<ImageView>(R.id.bltuds_qtsq).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.nogq_ratvio).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.eager_ygpl).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.tjifuzp).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.qqazt_oacvxie).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.huaojy_ruzoepc).visibility = View.GONE
                    initRecyclerView()
                }
            }
        )

        ClickUtils.doubleClick(
            requireView().findViewById<FrameLayout>(R.id.gbexiq),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    //RecyclerView设置适配器数据
                    wardrobeLeftAdapter?.setList(wardrobeCategories(5))
                    requireView().findViewById<ImageView>(R.id.bltuds_qtsq).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.nogq_ratvio).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.eager_ygpl).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.tjifuzp).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.qqazt_oacvxie).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.huaojy_ruzoepc).visibility = View.VISIBLE
                    initRecyclerView()
                }
            }
        )

        // The add button opens the entry dialog that offers importing a photo.
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.xuibz_xbpmglw), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                wardrobeEnterDialog()
            }

        })

        //设置子条目点击事件
        wardrobeLeftAdapter?.setOnItemClickListener { _, _, position ->
            mSelectId = dataList[position].id
            // position indexes dataList, which is the list last handed to the adapter by
            // wardrobeCategories. Picking the first row (id -1) switches initRecyclerView to the
            // unfiltered view.
            wardrobeLeftAdapter?.setSelected(position)

        }

        // Rebuilds the grid when the left adapter fires this callback. The grid uses whatever
        // mSelectId the item click handler last stored, so selecting "全部" (id -1) shows the whole
        // tab.
        wardrobeLeftAdapter?.setThen { position, item ->
            initRecyclerView()

        }

        // Runs when the right adapter reports an item through setThen. The dialog is created once
        // and reused. Its listener is replaced on every call so that delete acts on the
        // wardrobeBean passed this time and not on an earlier one.
        wardrobeRightAdapter?.setThen { position, wardrobeBean ->
            if (deleteWardrobeDialog == null) {
                deleteWardrobeDialog = ConfirmDeleteDialog(requireActivity(), "是否删除该衣服")
            }

            // The click that triggers this listener arrives on the main thread, so runOnUiThread
            // runs the block at once. The list is updated and the grid rebuilt before dismiss is
            // called.
            deleteWardrobeDialog!!.setOnDeleteListener(object : ConfirmDeleteDialog.OnClickListener {
                override fun delete() {
                    requireActivity().runOnUiThread {
                        //进行删除操作
                        if (oldWardrobeList.isNotEmpty()) {
                            // Both indexes stay -1 unless a matching item is found, and the
                            // removal below is skipped in that case.
                            var groupIndex = -1
                            var itemIndex = -1
                            // Looks for the group of the item's tab (grandparentId) and category
                            // (parentId) that holds an item with the same id.
                            for (i in oldWardrobeList.indices) {
                                // The inner break only leaves the item loop. The outer loop keeps
                                // scanning, so if several groups match, the last match wins.
                                // Example: an item with grandparentId 1 and parentId 2 matches
                                // only the group with parentId 1 and id 2.
                                if (oldWardrobeList[i].parentId == wardrobeBean.grandparentId && oldWardrobeList[i].id == wardrobeBean.parentId) {
                                    for (j in oldWardrobeList[i].wardrobes.indices) {
                                        if (oldWardrobeList[i].wardrobes[j].id == wardrobeBean.id) {
                                            itemIndex = j
                                            groupIndex = i
                                            break
                                        }
                                    }
                                }
                            }
                            // When no item matches, nothing is written, but the list is still
                            // reloaded and the grid rebuilt below.
                            if (groupIndex != -1 && itemIndex != -1) {
                                oldWardrobeList[groupIndex].wardrobes.removeAt(itemIndex)
                                // Hands the shortened group back to the repository. The
                                // getWardrobeList reload that follows is what the grid then shows.
                                WardrobeRepository.insertWardrobe(oldWardrobeList[groupIndex])
                            }
                        }
                        //再给oldWardrobeList赋值最新数据
                        oldWardrobeList = WardrobeRepository.getWardrobeList()
                        // Rebuilds the grid from the reloaded list with the current tab and
                        // category, so the deleted item disappears without changing the selection.
                        initRecyclerView()
                    }

                    deleteWardrobeDialog?.dismiss()
                }
            })

            deleteWardrobeDialog!!.show()
        }
    }

    /**
     * Fills the left list with tab 0's categories, which also sets mParentId to 0 and mSelectId to
     * -1.
     */
    override fun initData() {
        wardrobeLeftAdapter?.setNewInstance(wardrobeCategories(0))
    }

    override fun onResume() {
        super.onResume()
        // Clears the flag that initView stored as true, so it reads false after the first resume.
        if (SpUtils2.getBoolean("isFirst3")) {
            SpUtils2.set("isFirst3", false);
        }
        // onResume runs on the main thread, so this block executes immediately. oldWardrobeList is
        // therefore loaded before initRecyclerView filters it.
        requireActivity().runOnUiThread {
            oldWardrobeList = WardrobeRepository.getWardrobeList()
        }
        // Refreshing on every resume picks up items added elsewhere, for example after returning
        // from PhotoPickActivity.
        initRecyclerView()
    }

    /**
     * Swaps a fresh two-column RecyclerView into the klsl container on each call and reattaches
     * the single right adapter. It then fills the adapter with items from oldWardrobeList filtered
     * by mParentId, and also by mSelectId unless that is -1.
     */
    fun initRecyclerView() {
        // Removing the old views first keeps exactly one grid in the container, however many times
        // this runs.
        requireView().findViewById<LinearLayout>(R.id.klsl).removeAllViews()
        val rv = RecyclerView(requireActivity())
        rv.layoutManager = GridLayoutManager(context, 2)
        rv.adapter = wardrobeRightAdapter

        val layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        requireView().findViewById<LinearLayout>(R.id.klsl).addView(rv, layoutParams)

        // -1 means the "全部" row. Items from every group of the current tab are joined in
        // oldWardrobeList order. Example: if mParentId is 3 and groups (3,0) and (3,2) hold 2 and
        // 1 items, the grid shows 3.
        if (mSelectId == -1) {
            val rightList = ArrayList<Wardrobe>()
            // An empty cache gives an empty grid, because setList then receives an empty list
            // rather than being skipped.
            if (oldWardrobeList.isNotEmpty()) {
                oldWardrobeList.forEach {
                    if (it.parentId == mParentId) {
                        rightList.addAll(it.wardrobes)
                    }
                }
            }
            wardrobeRightAdapter?.setList(rightList)
        } else {
            // A specific category matches only the group with both the current tab and this id.
            // Example: tab 1 with mSelectId 2 shows just the items of group (1,2).
            val rightList = ArrayList<Wardrobe>()
            if (oldWardrobeList.isNotEmpty()) {
                oldWardrobeList.forEach {
                    if (it.parentId == mParentId && it.id == mSelectId) {
                        rightList.addAll(it.wardrobes)
                    }
                }
            }

            wardrobeRightAdapter?.setList(rightList)
        }

    }

    /**
     * The dialog is created once, and its listener is set again on each opening.
     */
    private fun wardrobeEnterDialog() {
        if (wardrobeEnterDialog == null) {
            wardrobeEnterDialog = EnterWardrobeDialog(requireActivity())
        }

        wardrobeEnterDialog!!.setOnSelectListener(object : EnterWardrobeDialog.OnClickListener {
            override fun import_() {
                // toChoosePhoto is handed to checkPermisssion for permissionExternal with code 2.
                // onActivityResult below sends manageExternalStorageRequestCode results through
                // checkManagePermisssionOnActivitResult to the same action.
                requireActivity().checkPermisssion(permissionExternal, 2) {
                    toChoosePhoto()
                }
            }

            override fun capture() {

            }

        })
        wardrobeEnterDialog!!.show()
    }

    /**
     * Opens PhotoPickActivity with startActivity rather than for a result. Its effects reach this
     * screen through the repository reload in onResume.
     */
    fun toChoosePhoto() {
        val intent = Intent(requireActivity(), PhotoPickActivity::class.java)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the manage-storage request code is handled here. Any other result is passed to the
        // superclass only.
        if (requestCode == manageExternalStorageRequestCode) {
            checkManagePermisssionOnActivitResult {
                toChoosePhoto()
            }
        }
    }


    /**
     * Sets mParentId to pos and refills dataList in place, returning that same list. Every tab
     * starts with a row of id -1 ("全部"), followed by categories numbered from 0, each with
     * parentId equal to pos. A pos outside 0..5 leaves dataList empty. mSelectId goes back to -1,
     * so a new tab starts on "全部".
     */
    private fun wardrobeCategories(pos: Int): MutableList<Wardrobe> {
        // Storing the tab here means that later grid rebuilds filter oldWardrobeList by this tab.
        mParentId = pos
        mSelectId = -1
        // dataList is cleared and refilled in place rather than replaced. The item click handler
        // indexes this same list object, which the tab handlers passed to setList.
        dataList.clear()

        when (pos) {
            0 -> {
                // Every row carries the tab number as its parentId. Category ids start at 0,
                // matching the id field of the repository groups that initRecyclerView compares
                // with mSelectId.
                dataList.add(Wardrobe(-1, "全部", "", 0))
                dataList.add(Wardrobe(0, "短袖", "", 0))
                dataList.add(Wardrobe(1, "长袖", "", 0))
                dataList.add(Wardrobe(2, "卫衣", "", 0))
                dataList.add(Wardrobe(3, "毛衣", "", 0))
                dataList.add(Wardrobe(4, "秋衣", "", 0))
                dataList.add(Wardrobe(5, "其他", "", 0))
            }
            1 -> {
                dataList.add(Wardrobe(-1, "全部", "", 1))
                dataList.add(Wardrobe(0, "短下装", "", 1))
                dataList.add(Wardrobe(1, "长裤", "", 1))
                dataList.add(Wardrobe(2, "长裙", "", 1))
                dataList.add(Wardrobe(3, "棉裤", "", 1))
                dataList.add(Wardrobe(4, "其他", "", 1))
            }
            2 -> {
                dataList.add(Wardrobe(-1, "全部", "", 2))
                dataList.add(Wardrobe(0, "夏装套装", "", 2))
                dataList.add(Wardrobe(1, "长袖连衣裙", "", 2))
                dataList.add(Wardrobe(2, "秋装套装", "", 2))
                dataList.add(Wardrobe(3, "冬装套装", "", 2))
            }
            3 -> {
                dataList.add(Wardrobe(-1, "全部", "", 3))
                dataList.add(Wardrobe(0, "薄外套", "", 3))
                dataList.add(Wardrobe(1, "厚外套", "", 3))
                dataList.add(Wardrobe(2, "羽绒服", "", 3))
            }
            4 -> {
                dataList.add(Wardrobe(-1, "全部", "", 4))
                dataList.add(Wardrobe(0, "包包", "", 4))
                dataList.add(Wardrobe(1, "围巾", "", 4))
                dataList.add(Wardrobe(2, "毛呢帽", "", 4))
                dataList.add(Wardrobe(3, "鸭舌帽", "", 4))
                dataList.add(Wardrobe(4, "其他", "", 4))
            }
            5 -> {
                dataList.add(Wardrobe(-1, "全部", "", 5))
                dataList.add(Wardrobe(0, "帆布鞋", "", 5))
                dataList.add(Wardrobe(1, "马丁靴", "", 5))
                dataList.add(Wardrobe(2, "凉拖鞋", "", 5))
                dataList.add(Wardrobe(3, "运动鞋", "", 5))
                dataList.add(Wardrobe(4, "其他", "", 5))
            }
        }
        // Returns the shared dataList itself, not a copy. A later call to this method overwrites
        // its contents.
        return dataList
    }

    private fun toEditType() {
    }


    override fun setLayoutResId(): Int {
        return R.layout.picaom_siebf
    }
}
