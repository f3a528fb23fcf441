// Stand-in for Advanced Luban (not served here): writes a JPEG copy of a picture into the cache folder, under a size limit.
package me.shaohui.advancedluban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class Luban private constructor(private val context: Context, private val file: File?) {
    private var maxKb = 0

    /** Largest size of the copy in kB; 0 means no limit. */
    fun setMaxSize(kb: Int) = apply { maxKb = kb }

    /** Every gear makes the same copy here. */
    fun putGear(gear: Int) = this

    /** Compresses on the calling thread: onStart, then onSuccess with the copy or onError. */
    fun launch(listener: OnCompressListener) {
        listener.onStart()
        val copy = try {
            compress()
        } catch (e: Exception) {
            listener.onError(e)
            return
        }
        listener.onSuccess(copy)
    }

    private fun compress(): File {
        val source = file ?: throw FileNotFoundException("no picture given")
        if (!source.isFile) throw FileNotFoundException(source.path)
        var bitmap = BitmapFactory.decodeFile(source.path) ?: throw IOException("cannot decode ${source.path}")
        val limit = maxKb.toLong() * 1024
        val bytes = ByteArrayOutputStream()
        while (true) {
            // Lower the quality step by step; if even the lowest is too big, scale down and start again.
            for (quality in 90 downTo 10 step 10) {
                bytes.reset()
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes)
                if (limit <= 0 || bytes.size() <= limit) {
                    bitmap.recycle()
                    val copy = File.createTempFile("luban_", ".jpg", context.cacheDir)
                    copy.writeBytes(bytes.toByteArray())
                    return copy
                }
            }
            if (bitmap.width == 1 && bitmap.height == 1) throw IOException("cannot fit ${source.path} in $maxKb kB")
            val smaller = Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width * 3 / 4).coerceAtLeast(1),
                (bitmap.height * 3 / 4).coerceAtLeast(1),
                true
            )
            bitmap.recycle()
            bitmap = smaller
        }
    }

    companion object {
        const val CUSTOM_GEAR = 4

        fun compress(context: Context, file: File?) = Luban(context, file)
    }
}
