/*
 * Turns a camera picture upright: readPictureDegree gives the angle from its EXIF data and
 * rotateBitmap applies it.
 */
package com.app.photo

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface

object ImageUtils {
    /** The rotation in degrees that the picture's EXIF orientation asks for; 0 if none. */
    fun readPictureDegree(path: String): Int = try {
        // Flipped and transposed orientations also give 0, as does a file that can't be read,
        // through the catch.
        when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    } catch (e: Exception) {
        0
    }

    fun rotateBitmap(bitmap: Bitmap, degrees: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        // Returns a new bitmap, filtered for smooth edges; at 90 or 270 degrees the sides swap, so
        // 4000×3000 becomes 3000×4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
