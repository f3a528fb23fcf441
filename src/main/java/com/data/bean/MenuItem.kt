package com.data.bean

/** One row of the mine tab's menu: its name and icon. */
class MenuItem(var name: String, var img: Int)
