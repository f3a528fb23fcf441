/*
 * Callback contract through which implementers receive a status string via edit.
 */
package com.melriro.mnamsg.items

interface StatusEditor {
    fun edit(status: String)
}
