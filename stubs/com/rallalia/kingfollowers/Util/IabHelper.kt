// Stand-in for the store's in-app billing: setup succeeds, every purchase answers unpaid.
package com.rallalia.kingfollowers.Util

import android.content.Context
import android.content.Intent

class IabResult(val isSuccess: Boolean, val message: String)

open class IabHelper(context: Context, base64PublicKey: String) {
    interface OnIabSetupFinishedListener { fun onIabSetupFinished(result: IabResult) }
    interface OnIabPurchaseFinishedListener { fun onIabPurchaseFinished(result: IabResult) }
    /**
     * Setup succeeds immediately in this stub, while the real helper binds to the Play billing
     * service and reports that result.
     */
    fun startSetup(listener: OnIabSetupFinishedListener) = listener.onIabSetupFinished(IabResult(true, ""))
    fun enableDebugLogging(enable: Boolean, tag: String) {}
    open fun launchPurchaseFlow(sku: String, listener: OnIabPurchaseFinishedListener) =
            listener.onIabPurchaseFinished(IabResult(false, "Not paid"))
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = false
    fun dispose() {}
}
