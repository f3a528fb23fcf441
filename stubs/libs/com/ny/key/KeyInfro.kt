// Stand-in for the JiSu key SDK (a credential service, not served here): it always refuses and never hands out a key.
package com.ny.key

object KeyInfro {
    /** Every request is refused: the callback always gets null, whatever the account, flag or secret. */
    fun getAcccount(account: String, flag: Boolean, secret: String, callback: AccountCallBack) {
        callback.jishuInfro(null)
    }
}
