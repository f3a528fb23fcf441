/*
 * Keeps a list of ListItem records as a single Gson JSON string under the "photo_studio" key of
 * SpUtils2. Every change follows the same steps: notebookList decodes a fresh list, the method
 * edits it, and setNotebookList encodes it back. Items are matched by id alone, and nothing is
 * cached, so each read parses the whole string again.
 */
package com.melriro.mnamsg.items

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.common.utils.SpUtils2

import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Calendar

import kotlin.jvm.JvmStatic

object NotebookStore {
    fun insertNotebook(item: ListItem) {
        val idList = notebookList
        //保证ID不重复
        val each = idList.iterator()
        while (each.hasNext()) {
            val accountIdModel = each.next()
            if (accountIdModel.id == item.id) {
                each.remove()
            }
        }
        idList.add(item)
        setNotebookList(idList)
    }

    @JvmStatic
    val notebookList: ArrayList<ListItem>
        get() {
            val listStr: String? = SpUtils2.getString("photo_studio")
            // A missing or empty string gives a new empty list, which is also what setNotebookList
            // writes for an empty list.
            if (TextUtils.isEmpty(listStr)) return ArrayList()
            // The TypeToken keeps the generic element type so that Gson builds ListItem objects.
            val listType: Type = object : TypeToken<List<ListItem?>?>() {
            }.type
            val list: List<ListItem>? = Gson().fromJson(listStr, listType)
            return (list as ArrayList<ListItem>?)!!
        }

    fun deleteNotebookList(item: ListItem) {
        val idList = notebookList
        val each = idList.iterator()
        while (each.hasNext()) {
            val accountIdModel = each.next()
            if (accountIdModel.id == item.id) {
                each.remove()
            }
        }
        setNotebookList(idList)
    }

    private fun setNotebookList(idList: List<ListItem?>) {
        // An empty list is stored as an empty string, not as "[]".
        if (idList.isEmpty()) {
            SpUtils2.set("photo_studio", "")
            return
        }
        val json = Gson().toJson(idList)
        SpUtils2.set("photo_studio", json)
    }

    /**
     * Parses the whole stored list and returns the first item whose id matches, or null if none
     * does.
     */
    fun getNotebookWithId(id: Int): ListItem? {
        val each = notebookList.iterator()
        while (each.hasNext()) {
            val accountIdModel = each.next()
            if (accountIdModel.id == id) {
                return accountIdModel
            }
        }
        return null
    }

    /**
     * Removes every item and then saves, which stores the empty string.
     */
    fun clearNotebook() {
        val notes = notebookList
        val iterator = notes.iterator()
        while (iterator.hasNext()) {
            val accountIdModel = iterator.next()
            iterator.remove()
        }
        setNotebookList(notes)
    }

    /**
     * Returns six fields of the current local time. Month is shifted from Calendar's 0-based
     * value, so March gives 3. Index 3 holds HOUR_OF_DAY (0-23) and index 4 holds HOUR (0-11).
     */
    fun getCurrentDate(): IntArray {
        val calendar = Calendar.getInstance()
        val date = IntArray(6)
        date[0] = calendar[Calendar.YEAR]
        date[1] = calendar[Calendar.MONTH] + 1
        date[2] = calendar[Calendar.DAY_OF_MONTH]
        date[3] = calendar[Calendar.HOUR_OF_DAY]
        date[4] = calendar[Calendar.HOUR]
        date[5] = calendar[Calendar.MINUTE]
        return date
    }
}
