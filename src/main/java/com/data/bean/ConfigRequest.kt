/*
 * Gson sends this as the body of ApiService.getUpdate.
 */
package com.data.bean

/** Asks the backend for the config entry configKey. */
class ConfigRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
