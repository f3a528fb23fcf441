/*
 * Cell model of PicChooseAdapter, where itemType picks the layout.
 */
package com.melriro.mnamsg.wardrobe

import com.chad.library.adapter.base.entity.MultiItemEntity

/** One album cell of the wardrobe's picker: type 1 a picture at url, type 2 a full-width row. */
class PicItem(var url: String, override val itemType: Int) : MultiItemEntity {
    /**
     * Starts unpicked; the screen flips it and rebinds the cell.
     */
    var isChecked = false
}
