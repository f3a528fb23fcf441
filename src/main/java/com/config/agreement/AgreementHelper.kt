/*
 * Stores the choice in SpUtils2 under "agreement"; getBoolean reads false until it is saved.
 */
package com.config.agreement

import com.common.utils.SpUtils2

object AgreementHelper {
    /** Whether the user has agreed to the user agreement and privacy policy. */
    fun saveAgreement(agreed: Boolean) {
        SpUtils2["agreement"] = agreed
    }
}
