/*
 * Reads and writes the app's picture files; both save methods write into one folder under external
 * storage and return the new file's path.
 */
package com.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import com.umeng.umzid.R
import java.io.File
import java.io.FileOutputStream

object FileUtils {

    /** The external storage root. */
    fun getRootPath(): File = Environment.getExternalStorageDirectory()

    /** The path of a file:// Uri. */
    fun getPath(context: Context, uri: Uri?): String = uri?.path ?: ""

    /**
     * Null or empty paths give null; otherwise a File, which may not exist.
     */
    fun getFileByPath(path: String?): File? = if (path.isNullOrEmpty()) null else File(path)

    fun readFileByBytes(path: String?): ByteArray? {
        val file = getFileByPath(path) ?: return null
        // Missing paths and directories give null; the whole file is read into memory.
        return if (file.isFile) file.readBytes() else null
    }

    /** Writes the bytes to a new file in the app folder and returns its path. */
    fun saveByte(bytes: ByteArray, context: Context): String {
        val file = newFile(context)
        file.writeBytes(bytes)
        return file.path
    }

    /** Writes the bitmap as PNG (keeping transparency) to a new file in the app folder. */
    fun saveBitmap(bitmap: Bitmap, context: Context): String {
        val file = newFile(context)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    private fun newFile(context: Context): File {
        // The folder is named by the app_name string and created on demand; mkdirs does nothing if
        // it exists.
        val dir = File(getRootPath(), context.getString(R.string.app_name))
        dir.mkdirs()
        // Milliseconds plus the last six digits of nanoTime, so two files made in the same
        // millisecond usually still get different names; the name always ends in .png, also for
        // saveByte.
        return File(dir, "${System.currentTimeMillis()}_${System.nanoTime() % 1000000}.png")
    }
}
