/*
 * Every read and write fetches the same preferences file anew through AppContext.CONTEXT, so it
 * works only after the application's onCreate.
 */
package com.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.base.app.AppContext

/**
 * The app's key-value store, one SharedPreferences file. Missing keys read as "", 0 and false.
 */
object SpUtils2 {

    private val sp: SharedPreferences
        get() = AppContext.CONTEXT.getSharedPreferences("app_sp", Context.MODE_PRIVATE)

    /**
     * Booleans, Ints and Longs keep their type; anything else is stored as its toString, so a
     * Float can only be read back with getString.
     */
    operator fun set(key: String, value: Any) {
        val editor = sp.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk in the background; reads in this process see the new value at once.
        editor.apply()
    }

    /**
     * Reading a key stored as another type, such as a Boolean, throws ClassCastException.
     */
    fun getString(key: String): String = sp.getString(key, "") ?: ""

    fun getInt(key: String): Int = sp.getInt(key, 0)

    fun getBoolean(key: String): Boolean = sp.getBoolean(key, false)

    fun getBooleanNew(key: String, default: Boolean): Boolean = sp.getBoolean(key, default)
}
