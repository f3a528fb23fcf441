/*
 * Lets the user pick a size and a color, then opens CameraActivity with both. The size list is
 * filled once and shown through SizeAdapter. Tapping a row moves the single selected flag to that
 * row and shows its title and description in a label. Tapping the color circle opens a reused
 * picker dialog whose choice replaces colorBean.
 */
package com.app.photo

import android.graphics.Paint
import android.widget.TextView
import com.lannefen.ensgms.loadInter
import com.app.mine.base.BaseFragment
import com.app.core.photo.picker.CameraActivity
import com.app.photo.color.SizedItem
import com.app.photo.color.TitledColorItem
import com.app.photo.dialog.ColorPickerDialog
import com.bramerel.module.web.WebNavigator
import com.common.utils.ClickUtils
import com.common.utils.SpUtils2
import com.common.utils.UiUtils
import com.cs.idphoto.app.R
import com.app.photo.widget.CircleView
import org.jetbrains.anko.startActivity
import androidx.recyclerview.widget.RecyclerView

class SizePickerFragment : BaseFragment() {
    private val mSizeAdapter: SizeAdapter by lazy { SizeAdapter() }
    private var mSelectorBgDialog: ColorPickerDialog? = null

    override fun initView() {
        SpUtils2.set("isFirst4",true)
        UiUtils.setPaddingSmart(requireActivity(),requireView().findViewById(R.id.layout_title))
        (requireView().findViewById<TextView>(R.id.tv_record).paint).flags = Paint.UNDERLINE_TEXT_FLAG
        ClickUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_record), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // The record page opens only inside the callback given to loadInter.
                requireActivity().loadInter {
                    WebNavigator.showWeb(requireActivity(),"https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案", 1)
                }
            }
        })
        // Must run before addData so the adapter receives the filled list.
        initSizes()
        requireView().findViewById<RecyclerView>(R.id.rv_sizes).adapter = mSizeAdapter
        mSizeAdapter.addData(sizes)
        // Clears every flag before setting the tapped one, so at most one size is selected; e.g.
        // tapping the first row sets the label to its title followed by (25*35mm).
        mSizeAdapter.setOnItemClickListener { adapter, view, position ->
            for (size in sizes) {
                size.seletor = false
            }
            sizes[position].seletor = true
            mSizeAdapter.notifyDataSetChanged()
            chooseText(sizes[position].title + "(" + sizes[position].desc + ")")
        }


        ClickUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_next), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // selectedSize() is not null here in practice, as one size starts selected and
                // taps always leave one selected.
                requireActivity().startActivity<CameraActivity>("colorBean" to colorBean, "size" to selectedSize())
            }
        })

        ClickUtils.doubleClick(requireView().findViewById<CircleView>(R.id.circle_color), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                if (mSelectorBgDialog == null) {
                    mSelectorBgDialog = ColorPickerDialog(requireActivity())
                }
                // Showing a dialog on a finishing or destroyed activity would fail, so the tap is
                // ignored then.
                if (!requireActivity().isFinishing && !requireActivity().isDestroyed) {
                    mSelectorBgDialog!!.show()
                    // The listener is set again on each show; it stores the chosen item for the
                    // Next button and repaints the circle.
                    mSelectorBgDialog!!.setOnSelectColorListener(object : ColorPickerDialog.OnSelectColorListener {
                        override fun selectorColor(colorbean: TitledColorItem) {
                            colorBean = colorbean
                            requireView().findViewById<CircleView>(R.id.circle_color).circleColor = colorbean.color.toString()
                        }
                    })
                }
            }
        })


    }

    private fun chooseText(text: String) {
        requireView().findViewById<TextView>(R.id.tv_chosen_size).text = text
    }

    private val sizes = mutableListOf<SizedItem>()


    /***
     * 当前选中的尺寸
     */
    private fun selectedSize(): SizedItem? {

        // Returns the first flagged size, or null when none is flagged.
        for (size in sizes) {
            if (size.seletor) {
                return size
            }
        }

        return null
    }


    /**
     * Default color item, used by the Next button until the picker returns another.
     */
    private var colorBean = TitledColorItem("#4F98FF", "蓝", true)

    private fun initSizes() {
        sizes.add(SizedItem(295, 413, "一寸", "25*35mm", false))
        // Only this entry starts selected, so it is what Next sends if the user taps no size.
        sizes.add(SizedItem(260, 378, "小一寸", "22*32mm", true))
        sizes.add(SizedItem(390, 567, "大一寸", "33*48mm", false))
        sizes.add(SizedItem(413, 579, "二寸", "35*53mm", false))
        sizes.add(SizedItem(413, 531, "小二寸", "33*48mm", false))
        sizes.add(SizedItem(413, 626, "大二寸", "35*53mm", false))
        sizes.add(SizedItem(650, 992, "三寸", "55*84mm", false))
        sizes.add(SizedItem(898, 1205, "四寸", "76*102mm", false))
        sizes.add(SizedItem(1051, 1500, "五寸", "88*127mm", false))
    }


    override fun onResume() {
        super.onResume()
    }

    override fun initData() {
    }

    override fun setLayoutResId(): Int = R.layout.fragment_size_picker
}
