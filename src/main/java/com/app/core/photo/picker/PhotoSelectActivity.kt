/*
 * Lets the user pick one photo from the device's image store and sends it on for processing. After
 * a permission check, getSystemPhotoList fills dataList, which PictureAdapter shows in a
 * four-column grid. Taps on a cell's child view keep at most one chosen path in
 * chooseOnePicUrlList. The confirm button runs loadInter and then tosure, which compresses the
 * chosen file with Luban, Base64-encodes it and passes it to HuoshanApi.loadHS. A returned Base64
 * payload is decoded, saved, and opened in PhotoResizeActivity; the loading and failure dialogs
 * are created once and reused.
 */
package com.app.core.photo.picker

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Base64
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.mine.base.BaseActivity2
import com.app.photo.HuoshanApi
import com.app.photo.PhotoResizeActivity
import com.app.photo.ResultCallback
import com.app.photo.dialog.ConfirmDialog
import com.app.photo.dialog.NativeAdDialog
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.lannefen.ensgms.checkPermisssion
import com.lannefen.ensgms.loadGGNative
import com.lannefen.ensgms.loadInter
import com.lannefen.ensgms.manageExternalStorageRequestCode
import com.lannefen.ensgms.permissionExternal
import com.cs.idphoto.lczjzp.R
import com.common.utils.Base64Utils
import com.common.utils.ClickUtils
import com.common.utils.FileUtils
import com.common.utils.ToastUtils
import com.common.utils.UiUtils
import java.io.File
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import org.jetbrains.anko.internals.AnkoInternals

class PhotoSelectActivity : BaseActivity2() {
    /**
     * Set from the "type" extra in initView, falling back to 1, and handed to PictureAdapter.
     */
    var intentType = 1

    private var mLoadingDialog: ConfirmDialog? = null
    private var mFailDialog: NativeAdDialog? = null

    //对应图片适配器
    var choosePicAdapter: PictureAdapter? = null

    //显示数据
    private val dataList: MutableList<PictureBean> = ArrayList()

    //选择时存data数据
    var choosePicture: MutableMap<Int, Boolean> = mutableMapOf()

    //存选中的图片的路径
    val chooseOnePicUrlList: MutableList<String> = ArrayList()
    override fun setLayoutId(): Int {
        return R.layout.soefxky_azmypcv
    }

    override fun initView(savedInstanceState: Bundle?) {
        UiUtils.setPaddingSmart(this, findViewById<LinearLayout>(R.id.ywoze))
        UiUtils.darkMode(this)
        intentType = intent.getIntExtra("type",1)
        // Four spans per row, so each span size returned below is out of 4.
        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.obsr_bffceh).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.obsr_bffceh).itemAnimator = null
        choosePicAdapter =  PictureAdapter(this,dataList,intentType)
        findViewById<RecyclerView>(R.id.obsr_bffceh).adapter = choosePicAdapter
        // The adapter is already attached here, so the notifyDataSetChanged in getSystemPhotoList
        // redraws the grid once the list loads.
        checkAndRequestPermission()
        choosePicAdapter!!.setGridSpanSizeLookup(object :
            GridSpanSizeLookup {
            override fun getSpanSize(
                gridLayoutManager: GridLayoutManager,
                viewType: Int,
                position: Int
            ): Int {
                // For example, a viewType 2 item takes 3 of the 4 spans and leaves 1 for the next
                // cell; any other type takes a single span.
                if (viewType==1) {
                    return 1
                } else if(viewType==2){
                    return 3
                }
                return 1

            }
        })

        choosePicAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val picture: PictureBean = adapter.data[position] as PictureBean
            if (view.id ==R.id.dasc){
                // Tapping the cell that is already chosen clears the selection; only that cell
                // needs redrawing.
                if(choosePicture.containsKey(position)){
                    choosePicture.clear()
                    choosePicAdapter!!.deleteAllChoosePicture()
                    chooseOnePicUrlList.clear()
                    adapter.notifyItemChanged(position)
                }else {
                    // Selecting a new cell first drops the old choice; a full refresh is used
                    // because the old position is no longer known once the map is cleared.
                    choosePicture.clear()
                    choosePicAdapter!!.deleteAllChoosePicture()
                    chooseOnePicUrlList.clear()
                    choosePicture[position] = true
                    chooseOnePicUrlList.add(picture.url)
                    choosePicAdapter!!.setChooseOnePicture(position,true)
                    adapter.notifyDataSetChanged()
                }
            }
        }

    }

    private fun checkAndRequestPermission() {
        // The lambda loads the gallery; onActivityResult calls this method again when the
        // manage-storage request returns.
        checkPermisssion(permissionExternal,2){
            getSystemPhotoList(this@PhotoSelectActivity)
        }

    }

    fun getSystemPhotoList(context: Context): List<String>? {
        // Cleared first so repeated calls after a permission return don't duplicate rows.
        dataList.clear()
        val img_path_list: MutableList<String> = ArrayList()
        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val resolver: ContentResolver = context.contentResolver
        // A null projection returns every column, though only DATA is read.
        val cursor = resolver.query(uri, null, null, null, null)
        // 确保cursor不为空和里面有数据
        if (cursor != null) {
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val path: String =
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    // For example, "/x/a.JPG" gives "JPG", which lowercases to "jpg" and matches.
                    // A path with no dot yields the whole path as its suffix, so it is skipped.
                    val suffix: String = path.substring(path.lastIndexOf(".") + 1, path.length)
                    when (suffix.lowercase()) {
                        "jpg", "png", "jpeg", "bmp" -> {
                            // Rows whose file no longer exists on disk are left out.
                            if (File(path).exists()) {
                                img_path_list.add(path)
                            }
                        }
                    }
                }
                // 按倒序加入显示数据
                img_path_list.reversed().forEach {
                    // Reversed so the last row of the query shows first in the grid.
                    val picture: PictureBean = PictureBean(it,1)
                    dataList.add(picture)
                }

                choosePicAdapter?.notifyDataSetChanged()
                cursor.close()
                // Returns null when the cursor is null or empty, leaving dataList empty.
                return img_path_list
            }
        }
        cursor?.close()
        return null
    }


    override fun initData() {
        // Fills the FrameLayout with a native ad view.
        loadGGNative(findViewById<FrameLayout>(R.id.tjfcym))

        findViewById<ImageView>(R.id.adtb).setOnClickListener {
            finish()
        }
        ClickUtils.doubleClick(findViewById<TextView>(R.id.bbqox_kcmldb),object : ClickUtils.OnEvent{
            override fun onEventClick() {
                // tosure only runs from inside the loadInter callback.
                this@PhotoSelectActivity.loadInter {
                    tosure()
                }
            }
        })

    }

    fun tosure(){
        if (chooseOnePicUrlList.size>0) {
            startHuoshan(chooseOnePicUrlList[0])
        }else{
            ToastUtils.showLong("未选择照片")
        }
    }



    private fun startHuoshan(url:String) {
        // Shown before the async work starts; the success, error and compression-failure paths all
        // dismiss it.
        loading()
        // The limit is in kilobytes, so 5120 means about 5 MB.
        Luban.compress(this, FileUtils.getFileByPath(url))
            .setMaxSize(5120)                // limit the final image size（unit：Kb）
            .putGear(Luban.CUSTOM_GEAR)      // use CUSTOM GEAR compression mode
            .launch(object : OnCompressListener {
                override fun onStart() {
                }
                override fun onSuccess(file: File?) {
                    // NO_WRAP keeps the encoded image on a single line with no line breaks.
                    val imgEn: String = Base64.encodeToString(FileUtils.readFileByBytes(file?.absolutePath), Base64.NO_WRAP)
                    HuoshanApi().loadHS(6, imgEn, "", "", 0, "", object :
                        ResultCallback {
                        override fun error() {

                            // Dialog work is posted to the main thread because this callback does
                            // not promise to arrive on it.
                            runOnUiThread {
                                dismissLoading()
                                showFial()
                            }
                        }

                        override fun finish(data: String?) {
                            runOnUiThread {
                                dismissLoading()
                                // The reply is treated as Base64, decoded to bytes and written
                                // out; the saved path goes to the next screen.
                                val path= FileUtils.saveByte(Base64Utils.decode(data),this@PhotoSelectActivity)
                                // The "colorBean" and "size" extras this screen received are
                                // forwarded unchanged, along with the new path.
                                AnkoInternals.internalStartActivity(this@PhotoSelectActivity, PhotoResizeActivity::class.java, arrayOf<Pair<String, Any?>>("colorBean" to intent.getParcelableExtra<Parcelable>("colorBean"),"size" to intent.getParcelableExtra<Parcelable>("size"),"path" to path))
                                // RESULT_OK is set before finish so the caller sees success, and
                                // this picker leaves the back stack.
                                setResult(Activity.RESULT_OK, Intent())
                                this@PhotoSelectActivity.finish()
                            }
                        }

                    })

                }

                override fun onError(e: Throwable?) {
                    runOnUiThread {
                        dismissLoading()
                        showFial()
                    }
                }
            })
    }



    private fun loading() {
        // Built on first use and reused afterwards.
        if (mLoadingDialog == null) {
            mLoadingDialog = ConfirmDialog(this)
        }
        // Showing a dialog on a finishing or destroyed activity throws a BadTokenException from
        // the window manager, so this guard skips it.
        if (!isFinishing && !isDestroyed) {
            mLoadingDialog!!.show()
        }
    }

    //隐藏加载弹窗
    fun dismissLoading() {
        // Safe to call before loading ever ran, since a null dialog is skipped.
        if (mLoadingDialog != null) {
            if (mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.dismiss()
            }
        }
    }

    fun showFial() {
        if (mFailDialog == null) {
            mFailDialog = NativeAdDialog(this)
        }
        if (!isFinishing && !isDestroyed) {
            mFailDialog!!.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the manage-storage request code triggers a reload of the photo list.
        if (requestCode == manageExternalStorageRequestCode) {
            checkAndRequestPermission()
        }
    }
}
