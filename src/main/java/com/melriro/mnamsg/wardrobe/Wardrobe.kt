/*
 * One class serves as tab, category, piece of clothing and list header, told apart by parentId and
 * grandparentId.
 */
package com.melriro.mnamsg.wardrobe

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * A wardrobe node, stored as JSON by WardrobeRepository. A category row has the top tab as
 * parentId and holds its clothes in wardrobes; a piece of clothing has its category as parentId
 * and the tab as grandparentId. In WardrobeAddActivity's list, rows with parentId -1 are the
 * section headers.
 */
class Wardrobe(
    var id: Int = 0,
    var name: String = "",
    var imageUrl: String = "",
    var parentId: Int = 0,
    var grandparentId: Int = -1
) : SectionEntity {
    /**
     * Only category rows fill this list; it is stored with them in the JSON.
     */
    var wardrobes: ArrayList<Wardrobe> = arrayListOf()

    /**
     * A parentId of -1 makes a row a section header.
     */
    override val isHeader: Boolean
        get() = parentId == -1
}
