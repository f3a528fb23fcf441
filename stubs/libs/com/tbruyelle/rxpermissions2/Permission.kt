// Stand-in for RxPermissions (not served here): the answer requestEachCombined emits.
package com.tbruyelle.rxpermissions2

/**
 * Holds only granted; RxPermissions' Permission also has the name and
 * shouldShowRequestPermissionRationale.
 */
class Permission(val granted: Boolean)
