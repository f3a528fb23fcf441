/*
 * Lists image files from MediaStore in a four-column grid, lets the user mark one, and returns its
 * file path to the caller. getSystemPhotoList refills dataList, the list the adapter was built
 * with, and then notifies the adapter to refresh the grid. Selection is kept in three places:
 * choosePicture, chooseOnePicUrlList and the adapter's chooseOnePicture map. The click handler
 * clears all three before each change so they stay in step. Confirm goes through
 * ClickUtils.doubleClick and loadInter before tosure sends back the path.
 */
package com.melriro.mnamsg.items

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.cs.idphoto.app.R
import com.lannefen.ensgms.loadGGNative
import com.lannefen.ensgms.loadInter
import com.app.mine.base.BaseActivity2
import com.common.utils.ClickUtils
import com.common.utils.ToastUtils
import com.common.utils.UiUtils

import java.io.File

class PhotoPickActivity : BaseActivity2() {
    /**
     * This is the backing list given to the adapter, and getSystemPhotoList clears and rebuilds
     * it.
     */
    private val dataList: MutableList<PhotoBean> = ArrayList()
    var choosePicAdapter: PhotoPickAdapter? = null
    /**
     * Keyed by adapter position, so a selection is tied to a grid slot, not to a path. It holds at
     * most one entry because each click clears it first.
     */
    var choosePicture: MutableMap<Int, Boolean> = LinkedHashMap()
    /**
     * Holds the path of the chosen photo, and tosure reads only index 0.
     */
    val chooseOnePicUrlList: MutableList<String> = ArrayList()


    override fun initView(savedInstanceState: Bundle?) {
        this@PhotoPickActivity.loadGGNative(findViewById<FrameLayout>(R.id.ad_container))
        UiUtils.setPaddingSmart(this@PhotoPickActivity, findViewById<LinearLayout>(R.id.top_bar))
        UiUtils.darkMode(this@PhotoPickActivity)
        // Each row has four spans, and the span sizes come from the lookup set below.
        val gridLayoutManager = GridLayoutManager(this@PhotoPickActivity, 4)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.photo_list).setLayoutManager(gridLayoutManager)
        // With no item animator, notifyItemChanged redraws a cell without a change animation.
        findViewById<RecyclerView>(R.id.photo_list).itemAnimator=null
        choosePicAdapter = PhotoPickAdapter(this@PhotoPickActivity, dataList)
        findViewById<RecyclerView>(R.id.photo_list).adapter = choosePicAdapter


        // This runs after the adapter is attached, so the notifyDataSetChanged at the end of
        // getSystemPhotoList reaches the grid.
        getSystemPhotoList(this@PhotoPickActivity)

        // photo items take one cell, the footer takes three
        choosePicAdapter!!.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            override fun getSpanSize(
                gridLayoutManager: GridLayoutManager,
                viewType: Int,
                position: Int,
            ): Int {
                return if (viewType == 1) {
                    1
                } else if (viewType == 2) {
                    3
                } else {
                    1
                }
            }
        })

        // single selection: tapping the selected photo clears it, tapping another selects only that one
        choosePicAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as PhotoBean
            // Only taps on the image toggle selection, and taps on photo_action are ignored here.
            if (view.id == R.id.photo_image) {
                if (choosePicture.containsKey(position)) {
                    choosePicture.clear()
                    choosePicAdapter!!.deleteAllChoosePicture()
                    chooseOnePicUrlList.clear()
                    // When deselecting, only the tapped cell needs redrawing.
                    adapter.notifyItemChanged(position)
                } else {
                    choosePicture.clear()
                    choosePicAdapter!!.deleteAllChoosePicture()
                    chooseOnePicUrlList.clear()
                    choosePicture[position] = true
                    chooseOnePicUrlList.add(bean.url)
                    choosePicAdapter!!.setChooseOnePicture(position, true)
                    // This does a full refresh because the cell that was selected before, at a
                    // position not tracked here, must also lose its mark.
                    adapter.notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Returns the matching paths in query order, or null when the query gives no cursor or no
     * rows. dataList is cleared first in every case.
     */
    fun getSystemPhotoList(context: Context): List<String>? {
        dataList.clear()
        val result: MutableList<String> = ArrayList()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        // The null projection, selection and sort order mean all columns, all rows and the
        // provider's default order.
        val cursor = contentResolver.query(
            uri, null,
            null, null, null
        )
        if (cursor == null || cursor.count <= 0) {
            cursor?.close()
            return null
        }
        while (cursor.moveToNext()) {
            // getColumnIndexOrThrow throws IllegalArgumentException if the DATA column is absent.
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val path: String = cursor.getString(columnIndex)
            // Keeps paths whose text after the last dot, lowercased, is jpg, png, jpeg or bmp. For
            // example, "/a/IMG.JPG" gives "jpg" and passes. A path with no dot gives lastIndexOf
            // -1, so the whole path is compared.
            if ((path.substring(path.lastIndexOf(".") + 1, path.length)).lowercase() == "jpg" || (
                        (path.substring(
                            path.lastIndexOf(".") + 1,
                            path.length
                        )).lowercase() == "png" || (path.substring(
                            path.lastIndexOf(".") + 1,
                            path.length
                        )).lowercase() == "jpeg" || (path.substring(
                            path.lastIndexOf(".") + 1,
                            path.length
                        )).lowercase() == "bmp")
            ) {
                // Rows whose file no longer exists on disk are skipped.
                if (File(path).exists()) {
                    result.add(path)
                }
            }
        }
        cursor.close()
        // The list is reversed so the last row of the query shows first, and each bean is built
        // with 1 as its second argument.
        for (path in result.reversed()) {
            val bean = PhotoBean(path, 1)
            dataList.add(bean)
        }

        // This is a null-safe call because the method can run before initView assigns the adapter.
        choosePicAdapter?.notifyDataSetChanged()
        return result
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request 1001, the list is reloaded only on API 30 or higher with all-files access
        // granted. Otherwise a toast is shown.
        if (requestCode == 1001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                getSystemPhotoList(this@PhotoPickActivity)
            } else {
                ToastUtils.showLong("无法使用文件权限")
            }
        }
    }

    override fun initData() {
        findViewById<ImageView>(R.id.back_button).setOnClickListener {
            finish()
        }
        ClickUtils.doubleClick(findViewById<TextView>(R.id.confirm_button), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // tosure runs from loadInter's callback, so the result is set only when that
                // callback fires.
                this@PhotoPickActivity.loadInter {
                    tosure()
                }
            }
        })
    }

    internal fun tosure() {
        // If nothing is chosen, the activity stays open and shows a toast.
        if (chooseOnePicUrlList.size > 0) {
            val dataIntent = Intent()
            dataIntent.putExtra("imageUri", chooseOnePicUrlList[0])
            // The path goes back in the "imageUri" extra with result code 9001, not RESULT_OK.
            setResult(9001, dataIntent)
            finish()
        } else {
            ToastUtils.showLong("未选择照片")
        }
    }


    override fun setLayoutId(): Int {
        return R.layout.activity_photo_pick
    }


}
