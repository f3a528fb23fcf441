/*
 * Null or zero length counts as empty; a string of spaces does not.
 */
package com.common.utils

object StringUtils {
    fun isEmpty(str: CharSequence?): Boolean = str == null || str.isEmpty()
}
