package com.app.core.photo.picker

import com.chad.library.adapter.base.entity.MultiItemEntity

/** One album cell: type 1 a picture at url, type 2 the collapsed ad row. */
class PictureBean(var url: String, override val itemType: Int) : MultiItemEntity
