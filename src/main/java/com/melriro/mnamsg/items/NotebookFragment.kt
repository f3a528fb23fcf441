/*
 * Shows the stored notebook entries newest first, with an edit mode for selecting several and
 * deleting them together. initData calls showAdapter, which clears any selection through
 * resetNumber and reloads the rows from NotebookStore. edit() reruns that reload when it receives
 * "add". The field number holds the selected count: updateNumber recounts it after each toggle,
 * resetNumber zeroes it, and the delete and select-all handlers read it. Each click handler does
 * its work inside the lambda passed to requireActivity().loadInter.
 */
package com.melriro.mnamsg.items

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cs.idphoto.lczjzp.R
import com.lannefen.ensgms.loadGGNative
import com.lannefen.ensgms.loadInter
import com.app.mine.base.BaseFragment
import com.common.utils.ClickUtils
import com.common.utils.SpUtils2
import com.common.utils.ToastUtils
import com.common.utils.UiUtils

class NotebookFragment : BaseFragment() ,StatusEditor{

    /**
     * Count of rows whose isSelector is true; only updateNumber recounts it and only resetNumber
     * zeroes it.
     */
    private var number = 0

    private var deleteNotebookDialog: ConfirmDeleteDialog? = null

    private var notebookAdapter : ItemAdapter? = null
    /**
     * Read once when the fragment is built, so every entry created from the add button gets this
     * same value.
     */
    private var cDate = NotebookStore.getCurrentDate()

    /**
     * NotebookStore.notebookList reversed, so the entry stored last sits at position 0; item
     * clicks index into this list by adapter position.
     */
    private var realList : List<ListItem> = ArrayList()

    override fun setLayoutResId(): Int {
        return R.layout.akrdpme_msaklo_rucqmv
    }

    override fun initData() {

        showAdapter()
    }

    override fun initView() {


        // Set on every view creation and read, then cleared, in onResume.
        SpUtils2["is_note_na"] = true

        UiUtils.setPaddingSmart(requireActivity(),requireView().findViewById<RelativeLayout>(R.id.rioy_tzxipx))
        UiUtils.darkMode(requireActivity())
        val tvAdd = requireView().findViewById<ImageView>(R.id.ypfpoil_oiddif)
        ClickUtils.doubleClick(tvAdd, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    // New entry with id 0, the cached date, empty texts and both flags false; the
                    // fragment is passed as the StatusEditor whose edit() refreshes the list.
                    EditNotebookActivity.actionStart(
                        requireActivity(), ListItem(0, cDate, "", "", "", false, false), this@NotebookFragment
                    )
                }
            }
        })

        val tvEdit = requireView().findViewById<TextView>(R.id.geun)
        ClickUtils.doubleClick(tvEdit, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    // The panel's visibility serves as the edit-mode flag: GONE means not editing,
                    // so this branch shows the panel and turns on showSelector for every row, and
                    // the else branch leaves edit mode through resetNumber.
                    if (requireView().findViewById<LinearLayout>(R.id.machu_fkay).visibility == View.GONE) {
                        requireView().findViewById<LinearLayout>(R.id.machu_fkay).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.geun).text =
                            "取消"
                        for (item in notebookAdapter!!.data.indices) {
                            notebookAdapter!!.data[item].showSelector = true
                            notebookAdapter!!.notifyDataSetChanged()
                        }
                    } else {
                        resetNumber()
                    }
                }
            }
        })

        val tvDelete = requireView().findViewById<TextView>(R.id.hutxzd_uqdz)
        ClickUtils.doubleClick(tvDelete, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    // With nothing selected, only a toast is shown and no dialog opens.
                    if (number == 0) {
                        ToastUtils.showShort("请选择要删除的照相")
                    } else {
                        // The dialog is built once and reused, but its listener is replaced on
                        // every press.
                        if (deleteNotebookDialog == null) {
                            deleteNotebookDialog = ConfirmDeleteDialog(requireActivity(), "是否删除照相")
                        }
                        deleteNotebookDialog!!.setOnDeleteListener(object :
                            ConfirmDeleteDialog.OnClickListener {
                            override fun delete() {
                                // Each selected entry is removed from the store; showAdapter then
                                // reloads from the store and clears the selection state.
                                for (data in notebookAdapter!!.data.indices) {
                                    if (notebookAdapter!!.data[data].isSelector) {
                                        NotebookStore.deleteNotebookList(notebookAdapter!!.data[data])//删除列表
                                    }
                                }
                                showAdapter()
                            }
                        })
                        deleteNotebookDialog!!.show()
                    }
                }
            }
        })

        // Must be assigned before showAdapter or resetNumber runs, because both dereference it
        // with !!.
        notebookAdapter = ItemAdapter()

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.ordlab_fwfga)
        recyclerView.adapter = notebookAdapter
        notebookAdapter!!.setOnItemClickListener { _, _, position ->
            requireActivity().loadInter {
                EditNotebookActivity.actionStart(requireActivity(), realList[position], this)
            }
        }

        notebookAdapter!!.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_selector) {
                requireActivity().loadInter {
                    notebookAdapter!!.data[position].isSelector =
                        !notebookAdapter!!.data[position].isSelector //选中状态
                    notebookAdapter!!.notifyDataSetChanged()//刷新点击状态
                    updateNumber()
                }
            }
        }
        //全选
        requireView().findViewById<ImageView>(R.id.smfylz).setOnClickListener {
            requireActivity().loadInter {
                for (data in notebookAdapter!!.data.indices) {
                    // Works as a toggle on number: with 0 selected, every row becomes selected;
                    // with any selected, even 1 of 5, every row becomes unselected.
                    notebookAdapter!!.data[data].isSelector = number == 0
                }
                notebookAdapter!!.notifyDataSetChanged()
                updateNumber()
            }
        }

    }

    private fun updateNumber() {
        number = 0
        for (item in notebookAdapter!!.data) {
            if (item.isSelector) {
                number++
            }
        }

        // Picks the select-all icon; with an empty list, number 0 equals size 0, so the
        // all-selected image is shown.
        if (number == notebookAdapter!!.data.size) {
            requireView().findViewById<ImageView>(R.id.smfylz).setImageResource(R.mipmap.wkuly_vophzr_eavt)
        } else {
            requireView().findViewById<ImageView>(R.id.smfylz).setImageResource(R.mipmap.riqn_gxtc)
        }
        requireView().findViewById<TextView>(R.id.trbbmo).text =
            "已选${number}个"
        // Delete is enabled only while at least one row is selected.
        requireView().findViewById<TextView>(R.id.hutxzd_uqdz).isEnabled = number > 0

    }


    /**
     * Returns every row, the counter, the icon, the label and the delete button to the non-editing
     * state.
     */
    private fun resetNumber() {
        requireView().findViewById<LinearLayout>(R.id.machu_fkay).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.geun).text = "编辑"
        for (item in notebookAdapter!!.data.indices) {
            notebookAdapter!!.data[item].showSelector = false
            notebookAdapter!!.data[item].isSelector = false
            notebookAdapter!!.notifyDataSetChanged()
        }
        number = 0
        requireView().findViewById<ImageView>(R.id.smfylz).setImageResource(R.mipmap.riqn_gxtc)
        requireView().findViewById<TextView>(R.id.trbbmo).text =
            "已选${number}个"

        requireView().findViewById<TextView>(R.id.hutxzd_uqdz).isEnabled = false
    }

    override fun edit(status: String) {
        // Any status other than "add" is ignored.
        if (status == "add") {
            resetNumber()
            showAdapter()
        }
    }

    private fun showAdapter() {
        // Runs before setList, so the old rows are cleared of their selection flags and the panel
        // is hidden before the new rows are loaded.
        resetNumber()
        realList = NotebookStore.notebookList.reversed()

        if (realList.isNotEmpty()) {
            notebookAdapter?.setList(realList)
            requireView().findViewById<TextView>(R.id.geun).visibility = View.VISIBLE
        } else {
            notebookAdapter?.setList(realList)
            notebookAdapter?.setEmptyView(R.layout.vljyuoh_rniak_lvewzjv)
            // With no rows, the empty view is shown and the edit toggle is hidden, so edit mode
            // cannot be entered.
            requireView().findViewById<TextView>(R.id.geun).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()

        // The flag is set true in initView and cleared here, so the native ad loads once per
        // view creation rather than on every resume.
        if (SpUtils2.getBoolean("is_note_na")){
            SpUtils2["is_note_na"]= false
             requireActivity().loadGGNative(requireView().findViewById<FrameLayout>(R.id.tjfcym))
            }
    }
}
