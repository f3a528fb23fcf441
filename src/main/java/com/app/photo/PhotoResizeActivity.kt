/*
 * Lets the user pick a background colour for a photo and saves the photo cropped and scaled to a
 * chosen size. initView reads the photo path and a SizedItem from the intent, fills the colour
 * presets and wires the picker, which keeps bgColor in step with the preview. The save button
 * leads to formatImage, which reads realPath, sizeBean and bgColor. It lays the photo over a
 * bgColor fill, fits it to the target size by a centred crop and a scale, writes the result to
 * MediaStore and shows SaveSuccessDialog.
 */
package com.app.photo

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.photo.color.SizedItem
import com.app.photo.color.TitledColorItem
import com.app.photo.dialog.SaveSuccessDialog
import com.bumptech.glide.Glide
import com.cs.idphoto.app.R
import com.lannefen.ensgms.checkPermisssion
import com.lannefen.ensgms.permissionExternal
import com.app.mine.base.BaseActivity2
import com.common.utils.ClickUtils
import com.common.utils.FileUtils
import com.common.utils.ToastUtils
import com.common.utils.UiUtils
import java.io.File
import java.io.IOException

class PhotoResizeActivity : BaseActivity2() {

    /**
     * Taken from the "path" extra; formatImage returns without doing anything while it is null or
     * empty.
     */
    private var realPath: String? = null
    /**
     * Target size whose width and height become the pixel size of the saved image; formatImage
     * returns early while it is null.
     */
    private var sizeBean: SizedItem? = null
    private val mColorAdapter by lazy { ColorAdapter() }
    /**
     * Colour presets shown in the picker; after initColors or a click, at most one item has
     * seletor set.
     */
    private var colorList: MutableList<TitledColorItem> = ArrayList()
    /**
     * Hex colour painted behind the photo on save; the default equals the first preset, and
     * initColors or a picker click replace it.
     */
    private var bgColor: String? = "#4F98FF"

    override fun initView(savedInstanceState: android.os.Bundle?) {
        var container: RelativeLayout = findViewById(R.id.rl_root)
        UiUtils.setPaddingSmart(this, container)
        realPath = intent.getStringExtra("path")
        realPath?.let {
            Glide.with(this).load(it).into(findViewById<ImageView>(R.id.iv_photo))
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Runs before the list reaches the adapter below, so a preset marked from the "colorBean"
        // extra shows as selected on first display.
        initColors()
        sizeBean = intent.getParcelableExtra("size")
        sizeBean?.let {
            val sizeTextView = findViewById<TextView>(R.id.tv_size)
            sizeTextView.text = "${it.title}(${it.desc})"
        }
        val rv: RecyclerView = findViewById(R.id.rv_colors)
        rv.adapter = mColorAdapter
        mColorAdapter.addData(colorList)
        // Clears every seletor flag before setting the clicked one so only one item stays
        // highlighted; bgColor and the preview background then follow the same item.
        mColorAdapter.setOnItemClickListener { adapter, view, position ->
            for (i in 0 until colorList.size) {
                colorList[i].seletor = false
            }
            colorList[position].seletor = true
            mColorAdapter.notifyDataSetChanged()
            bgColor = colorList[position].color

            findViewById<ImageView>(R.id.iv_photo).setBackgroundColor(Color.parseColor(colorList[position].color))
        }

        ClickUtils.doubleClick(findViewById<TextView>(R.id.tv_save), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // formatImage runs from the callback given to checkPermisssion.
                checkPermisssion(permissionExternal, 2) {
                    formatImage()

                }

            }
        })


    }

    /**
     * Created on the first successful save and reused on later saves.
     */
    private var saveSuccessDialog: SaveSuccessDialog? = null

    /**
     * Adds six fixed presets, then, if the intent carries a "colorBean", marks the preset with the
     * same title and applies its colour to bgColor and the preview; the colour is applied even
     * when no title matches.
     */
    private fun initColors() {
        colorList.add(TitledColorItem("#4F98FF", "蓝", false))
        colorList.add(TitledColorItem("#FFFFFF", "白", false))
        colorList.add(TitledColorItem("#E23838", "红", false))
        colorList.add(TitledColorItem("#0C71FF", "深蓝", false))
        colorList.add(TitledColorItem("#DDE1E7", "灰白", false))
        colorList.add(TitledColorItem("#9ED7FF", "蓝白", false))
        var color: TitledColorItem? = intent.getParcelableExtra("colorBean")

        color?.let {
            val title = it.title
            bgColor = it.color
            // Matches on title only; the colour strings are not compared.
            colorList.firstOrNull { it.title == title }?.seletor = true
            findViewById<ImageView>(R.id.iv_photo)
                .setBackgroundColor(Color.parseColor(it.color))
        }

    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_photo_resize
    }

    fun formatImage() {
        if (realPath.isNullOrEmpty()) {
            return
        }
        if (sizeBean == null) {
            return
        }
        //生成合适的图片
        //首先生成符合背景色的底图
        var oldBitmap = BitmapFactory.decodeFile(realPath)
        var oh = oldBitmap.height
        var ow = oldBitmap.width
        var bg = Bitmap.createBitmap(ow, oh, Bitmap.Config.ARGB_8888)
        var canvas = Canvas(bg)
        var paint = Paint()
        paint.color = Color.parseColor(bgColor)
        paint.style = Paint.Style.FILL
        //首先用背景色作为底
        canvas.drawRect(0F, 0F, ow.toFloat(), oh.toFloat(), paint)
        canvas.drawBitmap(oldBitmap, Rect(0, 0, ow, oh), Rect(0, 0, ow, oh), paint);
        // ow and oh now hold the composited bitmap's size, which the else branch uses to centre
        // its crop.
        oh = bg.height
        ow = bg.width
        try {
            var width = sizeBean!!.width!!.toFloat()
            var height = sizeBean!!.height!!.toFloat()
            //如果底图小于目标尺寸，则先放大
            var compareScale = Math.min(bg.height / height, bg.width / width)
            var path: String?
            if (compareScale < 1) {
                var matrixNew = Matrix()
                // Scaling by the inverse ratio makes both sides at least the target, e.g. 300x400
                // times about 1.033 gives roughly 310x413.
                matrixNew.postScale(1 / compareScale, 1 / compareScale)
                bg = Bitmap.createBitmap(bg, 0, 0, bg.width, bg.height, matrixNew, true)
                path = FileUtils.saveBitmap(bg, this)
                // The region decoder reads the enlarged image back from the saved file so the crop
                // can be taken from it.
                val bitmapRegionDecoder = BitmapRegionDecoder.newInstance(path, true)
                // 截取范围: the chosen size itself, centred in the enlarged bitmap
                var realWidth = width
                var realHeight = height
                // Continuing the example, (310 − 295) / 2 = 7.5 rounds to a left edge of 8, and a
                // height of 413 gives a top edge of 0.
                var cutLeft = Math.round((bg.width - realWidth) / 2f) // 计算起始x坐标，水平居中

                var cutTop = Math.round((bg.height - realHeight) / 2f) // 计算起始y坐标，垂直居中
                val rect = Rect(0, 0, Math.round(realWidth), Math.round(realHeight)) // 创建截取区域

                rect.offsetTo(cutLeft, cutTop)
                val bgNew = bitmapRegionDecoder.decodeRegion(rect, BitmapFactory.Options())
                path = FileUtils.saveBitmap(bgNew, this)
            } else {
                path = FileUtils.saveBitmap(bg, this)

                val bitmapRegionDecoder = BitmapRegionDecoder.newInstance(path, true)
                // 截取范围
                var realWidth = width * compareScale
                var realHeight = height * compareScale
                var cutLeft = Math.round((ow - realWidth) / 2f) // 计算起始x坐标，水平居中
                var cutTop = Math.round((oh - realHeight) / 2f) // 计算起始y坐标，垂直居中
                val rect = Rect(0, 0, Math.round(realWidth), Math.round(realHeight)) // 创建截取区域
                rect.offsetTo(cutLeft, cutTop)
                //截取后
                var bgNew = bitmapRegionDecoder.decodeRegion(
                    rect,
                    BitmapFactory.Options()
                )
                var matrixNew = Matrix()
                // Shrinks the crop to the exact target size, e.g. 1000x1400 by 0.295 on both axes
                // to 295x413.
                matrixNew.postScale(width / bgNew.width, height / bgNew.height)
                bgNew =
                    Bitmap.createBitmap(
                        bgNew,
                        0,
                        0,
                        bgNew.width,
                        bgNew.height,
                        matrixNew,
                        true
                    )
                path = FileUtils.saveBitmap(bgNew, this)

            }
            // Inserts a MediaStore entry named after the saved file with a PNG MIME type, then
            // copies that file's bytes into the stream the resolver opens for the entry.
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, File(path).name)
            values.put(
                MediaStore.MediaColumns.MIME_TYPE, "image/png"
            )
            var photoUri =
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            contentResolver.openOutputStream(photoUri)!!.use { out -> File(path).inputStream().use { it.copyTo(out) } }
            // Asks the media scanner to index the saved file by its file path.
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,

                    Uri.parse("file://$path")
                )
            )
            if (saveSuccessDialog == null) {
                saveSuccessDialog = SaveSuccessDialog(this, 1)
            }
            // The dialog is skipped when the activity is finishing or destroyed.
            if (!isFinishing && !isDestroyed) {
                saveSuccessDialog!!.show()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            ToastUtils.showShort("保存失败")
        }


    }
}
