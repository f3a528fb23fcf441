// Stand-in for the JiSu key SDK (a credential service, not served here): the callback that receives the key.
package com.ny.key

interface AccountCallBack {
    fun jishuInfro(ak: String?)
}
