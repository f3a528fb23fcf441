/*
 * Holds one icon resource id, which defaults to zero.
 */
package com.melriro.mnamsg.items

class ItemIcon(
    var iconId: Int = 0
)
