/*
 * Holds string constants shared by the app: keys for login token, phone and status, display type
 * and shortcut flag, the app source value, a share link prefix that ends in wno= for a value to be
 * appended, and names for four agreements.
 */
package com.lannefen.ensgms

/**
 * App常量
 */
object AppConstants {

    // 微信 APP ID
    const val WX_APPID = "YOUR_WX_APPID"
    const val DISPLAY_TYPE = "homeDisplayType"

    //应用来源
    const val APP_SOURCE = "eczjzp"
    const val TYPE = "type"

    const val appNotifa = "Notifa"
    const val LOGIN_TOKEN = "login_token"
    const val LOGIN_PHONE = "login_phone"
    const val IS_LOGIN = "is_login"

    /**
     * The name and the stored string differ, so a search for the key text will not find this
     * constant by its name.
     */
    const val IS_SHOW = "isShortcutCreated"

    const val USER_RING = "https://share.example/friend/YOUR_FRIEND_ID?wno="


    const val AGREEMENT_DETAILED_LIST = "detailed_list_agreement"
    const val AGREEMENT_PRIVACY = "privacy_agreement"
    const val AGREEMENT_SDK_LIST = "sdk_list_agreement"
    const val AGREEMENT_USER = "user_agreement"


}
