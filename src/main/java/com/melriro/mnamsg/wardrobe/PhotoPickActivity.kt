/*
 * Shows the device's image gallery as a selectable four-column grid, mirrors the picked paths in a
 * horizontal strip, and passes them to WardrobeAddActivity. getSystemPhotoList fills dataList, the
 * grid's rows. It runs on view setup, on every restart and after the storage-permission result.
 * choosePicUrlList is the shared selection. Grid taps add or remove a path, strip deletes remove
 * by index and uncheck the matching grid item, and each change refreshes the strip and the label
 * showing the count. The confirm button sends the list onward after a short wait and closes this
 * screen.
 */
package com.melriro.mnamsg.wardrobe

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.TextView
import android.widget.LinearLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cs.idphoto.app.R
import com.lannefen.ensgms.checkManagePermisssionOnActivitResult
import com.lannefen.ensgms.manageExternalStorageRequestCode
import com.app.mine.base.BaseActivity2
import com.common.utils.ClickUtils
import com.common.utils.SpUtils2
import com.common.utils.ToastUtils
import com.common.utils.UiUtils
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PhotoPickActivity : BaseActivity2() {

    /**
     * Created in initData and null until then, which is why getSystemPhotoList reaches it through
     * a safe call.
     */
    private var choosePicAdapter: PicChooseAdapter? = null
    private var checkedPicAdapter = CheckedPicAdapter()

    /**
     * Rows of the grid, in reverse cursor order; cleared and refilled on each gallery scan.
     */
    private val dataList: MutableList<PicItem> = ArrayList()
    private var again: String? = null

    /**
     * Picked file paths in pick order; positions reported by the strip adapter index into this
     * list.
     */
    val choosePicUrlList = ArrayList<String>()

    override fun setLayoutId(): Int {
        return R.layout.mdns_cpfb_eydopxa
    }

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils2.set("isFirst", true)
        SpUtils2.set("isFirst3", true)

        UiUtils.setPaddingSmart(this, findViewById<LinearLayout>(R.id.djco_yhja))
        UiUtils.darkMode(this, false)

        again = intent.getStringExtra("again")

        // Four cells per row; the span lookup in initData returns 4 to make a row full width.
        findViewById<RecyclerView>(R.id.vqrrxec_bewj).layoutManager = GridLayoutManager(this, 4).apply {
            orientation = RecyclerView.VERTICAL
        }
        findViewById<RecyclerView>(R.id.vqrrxec_bewj).itemAnimator = null

        findViewById<RecyclerView>(R.id.lkbd).layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        findViewById<RecyclerView>(R.id.lkbd).itemAnimator = null
        findViewById<RecyclerView>(R.id.lkbd).adapter = checkedPicAdapter

        checkAndRequestPermission()

        ClickUtils.doubleClick(findViewById<ImageView>(R.id.nvnwnnm), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })

        ClickUtils.doubleClick(findViewById<TextView>(R.id.qusfi), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // A list of exactly 50 still passes; only 51 or more shows the toast and keeps the
                // user here.
                if (choosePicUrlList.size > 50) {
                    ToastUtils.showShort("图片不能超过50张")
                } else {
                    // Launched in lifecycleScope, so if the activity is destroyed during the 1200
                    // ms wait the coroutine is cancelled and nothing is started.
                    lifecycleScope.launch {
                        delay(1200)
                        val intent = Intent(this@PhotoPickActivity, WardrobeAddActivity::class.java)
                        // The paths travel under the extra key imageUriList.
                        intent.putStringArrayListExtra("imageUriList", choosePicUrlList)
                        startActivity(intent)
                        finish()
                    }
                }
            }
        })

        checkedPicAdapter.setOnDeleteButtonListener(object :
            CheckedPicAdapter.OnDeleteButtonListener {
            override fun delete(position: Int) {
                // Must run before removeAt, because position indexes choosePicUrlList as it is
                // now. A picture gone from the gallery since has no grid item.
                val item = dataList.findLast { it.url == choosePicUrlList[position] }
                item?.isChecked = false
                // Full refresh, because the grid position of the found item is not known here.
                choosePicAdapter!!.notifyDataSetChanged()

                choosePicUrlList.removeAt(position)
                checkedPicAdapter.setList(choosePicUrlList)
                findViewById<TextView>(R.id.irpybdm).text = choosePicUrlList.size.toString()
            }
        })
    }

    override fun initData() {
        choosePicAdapter = PicChooseAdapter(this, dataList)
        // Items of view type 2 take all 4 cells of a row; every other type takes one cell.
        choosePicAdapter?.setGridSpanSizeLookup { gridLayoutManager, viewType, position ->
            if (viewType == 2) {
                4
            } else {
                1
            }
        }


        // Only taps on the child view dasc toggle selection; other child ids fall through the
        // when.
        choosePicAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as PicItem

            when (view.id) {
                R.id.dasc -> {
                    item.let {
                        it.isChecked = !it.isChecked

                        if (it.isChecked) {
                            // New picks go to the end, which is why the strip scrolls to its last
                            // index below.
                            choosePicUrlList.add(it.url)
                        } else {
                            // remove drops only the first equal path.
                            choosePicUrlList.remove(it.url)
                        }

                        choosePicAdapter?.notifyItemChanged(position)
                        checkedPicAdapter.setList(choosePicUrlList)
                        if (choosePicUrlList.size > 0) {
                            findViewById<RecyclerView>(R.id.lkbd).smoothScrollToPosition(choosePicUrlList.size - 1)
                            // The confirm button is enabled only while at least one picture is
                            // picked.
                            findViewById<TextView>(R.id.qusfi).isEnabled = true
                        } else {
                            findViewById<TextView>(R.id.qusfi).isEnabled = false
                        }
                        findViewById<TextView>(R.id.irpybdm).text = choosePicUrlList.size.toString()
                    }
                }
            }
        }

        choosePicAdapter?.setList(dataList)
        findViewById<RecyclerView>(R.id.vqrrxec_bewj).adapter = choosePicAdapter
    }

    /**
     * 直接加载系统相册，不做权限检查
     */
    private fun checkAndRequestPermission() {
        getSystemPhotoList(this)
    }


    /**
     * Rescans on return so pictures added or deleted meanwhile show up; picks survive because each
     * rebuilt row is checked again if its path is still in choosePicUrlList.
     */
    override fun onRestart() {
        super.onRestart()
        checkAndRequestPermission()
    }

    /**
     * 获取系统相册
     */
    private fun getSystemPhotoList(context: Context): List<String>? {
        // Cleared before querying so a rescan never duplicates rows.
        dataList.clear()

        val mutableList = ArrayList<String>()
        val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        // Queries every column and row of the external image store, in the provider's default
        // order.
        val cursor = contentResolver.query(imageUri, null, null, null, null)
        cursor?.use {
            if (it.count > 0) {
                while (it.moveToNext()) {
                    val path =
                        it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                    // Takes the text after the last dot, e.g. /a/b.JPG gives jpg. With no dot,
                    // lastIndexOf gives -1, so the whole lowercased path becomes the extension and
                    // matches none of the cases.
                    val startIndex = path.lastIndexOf(".")
                    val endIndex = path.length
                    val str = path.substring(startIndex + 1, endIndex).lowercase()
                    when (str) {
                        "png", "jpg", "jpeg", "bmp" -> {
                            val file = File(path)
                            // Rows whose file no longer exists on disk are skipped.
                            if (file.exists()) {
                                mutableList.add(path)
                            }
                        }
                        else -> {
                        }
                    }
                }

                // The grid shows rows in reverse cursor order; the returned list keeps cursor
                // order. Pictures already picked stay checked.
                val reversed = mutableList.reversed()
                reversed.forEach { item ->
                    dataList.add(PicItem(item, 1).apply { isChecked = item in choosePicUrlList })
                }
                choosePicAdapter?.notifyDataSetChanged()


                return mutableList
            }
        }
        // Reached when the cursor is null or has no rows; the callers in this class ignore the
        // return value.
        return null
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 7008 && resultCode == 7009) {
            finish()
        }

        // Rescans the gallery once the manage-storage helper runs its callback.
        if (requestCode == manageExternalStorageRequestCode) {
            checkManagePermisssionOnActivitResult {
                getSystemPhotoList(this)
            }
        }
    }

    private fun toEditType() {
    }
}
