/*
 * Decides whether the update check shows VersionDialog, comparing the installed and remote version
 * names part by part.
 */
package com.common.utils

object VersionChecker {
    /**
     * True when remote is newer than installed, comparing dotted numbers part by part: "1.0.10"
     * is newer than "1.0.9", and "1.1" equals "1.1.0". A part that is not a number counts as 0.
     */
    fun isUpdata(installed: String, remote: String): Boolean {
        val local = installed.split(".")
        val server = remote.split(".")
        // Runs to the longer length, so a missing part reads as 0.
        for (i in 0 until maxOf(local.size, server.size)) {
            val l = local.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val s = server.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            // The first part that differs decides; if all parts match, the versions are equal and
            // the result is false.
            if (s != l) return s > l
        }
        return false
    }
}
