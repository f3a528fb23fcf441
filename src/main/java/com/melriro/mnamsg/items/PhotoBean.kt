package com.melriro.mnamsg.items

import com.chad.library.adapter.base.entity.MultiItemEntity

/** One cell of PhotoPickAdapter: type 1 a photo at url, 2 the footer, 4 the empty state. */
class PhotoBean(var url: String, override val itemType: Int) : MultiItemEntity
