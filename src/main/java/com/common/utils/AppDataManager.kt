/*
 * Single shared instance whose clearAllData empties both of the user's stores in one call.
 */
package com.common.utils

import com.melriro.mnamsg.items.NotebookStore
import com.melriro.mnamsg.wardrobe.WardrobeRepository

/**
 * Clears what the app stores of the user: the photo notebook and the wardrobe.
 */
class AppDataManager private constructor() {

    fun clearAllData() {
        // The notebook is cleared before the wardrobe.
        NotebookStore.clearNotebook()
        WardrobeRepository.clearWardrobe()
    }

    companion object {
        private val instance = AppDataManager()

        fun getInstance() = instance
    }
}
