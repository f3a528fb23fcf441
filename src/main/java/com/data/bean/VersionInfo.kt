/*
 * Gson parses this from ConfigData.configValue; any key that is absent leaves its field null.
 */
package com.data.bean

/** The newest version, as the backend's version_message_info entry describes it. */
class VersionInfo {
    var versionId: String? = null
    var versionBody: String? = null
    var downloadUrl: String? = null
    var mustUpdate: Boolean? = null
}
