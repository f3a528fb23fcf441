/*
 * Mutable row data for ItemAdapter; every property has a default, so callers may set any subset.
 */
package com.melriro.mnamsg.items

class ListItem (
    var id: Int = 0,
    var time: IntArray? = null,
    var title: String? = "",
    var content: String? = "",
    var imageUri: String? = "",
    var isSelector: Boolean = false,
    var showSelector: Boolean = false,

)
