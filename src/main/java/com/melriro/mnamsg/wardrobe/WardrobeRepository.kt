/*
 * Keeps every Wardrobe in one JSON array stored through SpUtils2 under the key wardrobe, read and
 * written with Gson. Each change loads the whole list, edits it in memory and writes all of it
 * back through setWardrobeList. For an empty list that method stores an empty string, so
 * getWardrobeList then returns a fresh empty list. Entries are identified by the pair of parentId
 * and id.
 */
package com.melriro.mnamsg.wardrobe

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.common.utils.SpUtils2

object WardrobeRepository {

    /**
     * Acts as an upsert: any entry with the same parentId and id is dropped, then the new one is
     * appended, so a replaced entry moves to the end.
     */
    fun insertWardrobe(wardrobe: Wardrobe) {
        val wardrobeList = getWardrobeList()
        val iterator = wardrobeList.iterator()
        while (iterator.hasNext()) {
            val wardrobeEntity = iterator.next()
            if (wardrobeEntity.parentId == wardrobe.parentId && wardrobeEntity.id == wardrobe.id) {
                iterator.remove()
            }
        }
        wardrobeList.add(wardrobe)
        setWardrobeList(wardrobeList)
    }

    @JvmStatic
    fun getWardrobeList(): ArrayList<Wardrobe> {
        val wardrobeJson = SpUtils2.getString("wardrobe")
        return if (TextUtils.isEmpty(wardrobeJson)) {
            ArrayList()
        } else {
            val type = object : TypeToken<List<Wardrobe>>() {}.type
            Gson().fromJson(wardrobeJson, type)
        }
    }

    fun deleteWardrobeList(wardrobe: Wardrobe) {
        val wardrobeList = getWardrobeList()
        val iterator = wardrobeList.iterator()
        while (iterator.hasNext()) {
            val wardrobeEntity = iterator.next()
            // Matches on parentId and id, as insertWardrobe does.
            if (wardrobeEntity.parentId == wardrobe.parentId && wardrobeEntity.id == wardrobe.id) {
                iterator.remove()
            }
        }
        setWardrobeList(wardrobeList)
    }

    private fun setWardrobeList(list: List<Wardrobe>) {
        if (list.isEmpty())
            SpUtils2.set("wardrobe", "")
        else
            SpUtils2.set("wardrobe", Gson().toJson(list))
    }

    /**
     * Matches on id alone and returns the first hit in stored order, whatever its parentId.
     */
    fun getWardrobeWithId(id: Int): Wardrobe? {
        getWardrobeList().forEach {
            if (it.id == id) {
                return it
            }
        }
        return null
    }

    /**
     * Empties the list, so setWardrobeList stores an empty string.
     */
    fun clearWardrobe() {
        val wardrobeList = getWardrobeList()
        val iterator = wardrobeList.iterator()
        while (iterator.hasNext()) {
            iterator.next()
            iterator.remove()
        }
        setWardrobeList(wardrobeList)
    }
}
