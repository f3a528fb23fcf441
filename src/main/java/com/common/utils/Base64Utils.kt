/*
 * Null input is decoded as an empty string; malformed Base64 makes Base64.decode throw
 * IllegalArgumentException.
 */
package com.common.utils

import android.util.Base64

object Base64Utils {
    fun decode(data: String?): ByteArray = Base64.decode(data ?: "", Base64.DEFAULT)
}
