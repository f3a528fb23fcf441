/*
 * The id is kept under device_id; clearing the app's data removes it, and the next call makes a
 * new one.
 */
package com.common.utils

import java.util.UUID

object DeviceUtils {
    /** A random id made on first use and kept in SpUtils2, so it stays the same for this install. */
    fun getUniqueDeviceId(): String {
        var id = SpUtils2.getString("device_id")
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString()
            SpUtils2["device_id"] = id
        }
        return id
    }
}
