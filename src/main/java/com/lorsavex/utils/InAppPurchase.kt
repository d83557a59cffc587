/*
 * Keeps one subscription product, named by the product_id resource, in sync with a boolean ADS12
 * in the PREFERENCE_NAME_VPN shared preferences through the Play Billing client. Construction
 * connects and checks cached subscriptions: any found go to handlePurchases, and none clears the
 * flag. productPurchase looks up the product details and launches the billing flow. Its result
 * returns through onPurchasesUpdated into handlePurchases, which verifies the signature,
 * acknowledges new purchases, sets the flag and recreates the activity. The Context is cast to
 * Activity for toasts, the billing flow and recreation, so it must be one, and onDestroyBilling
 * closes the connection.
 */
package com.lorsavex.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.evsaro.vpn.R
import java.io.IOException

class InAppPurchase(context: Context) : PurchasesUpdatedListener {


    private val mContext: Context = context
    /**
     * Replaced by productPurchase and isUserHasSubscription when they build a fresh client, so
     * onDestroyBilling ends only whichever client is current.
     */
    private var billingClient: BillingClient

    init {
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(this@InAppPurchase).build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // queryPurchases answers synchronously from the client's cache, so it is only
                    // called once setup has reported OK.
                    val purchasesResult =
                        billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                    val mPurchaseList = purchasesResult.getPurchasesList()
                    if (mPurchaseList!=null && mPurchaseList.size>0){
                        handlePurchases(mPurchaseList)
                    }else{
                        // With no subscription found, the flag is cleared so it cannot stay true
                        // after a subscription ends.
                        val preferences = mContext.getSharedPreferences("PREFERENCE_NAME_VPN", Context.MODE_PRIVATE)
                        val editor: SharedPreferences.Editor = preferences.edit()
                        editor.putBoolean("ADS12", false)
                        editor.apply()
                        Log.e("XXX","sddss")

                    }
                }
            }

            // No reconnection happens here; productPurchase rebuilds the client when it finds it
            // not ready.
            override fun onBillingServiceDisconnected() {

            }
        })
    }


    @SuppressLint("LongLogTag")
    fun productPurchase(){
        // A ready client is reused; otherwise a new one is built and connected, and the purchase
        // starts only after setup succeeds.
        if (billingClient.isReady){
            initiatePurchase()
        }else{
            billingClient = BillingClient.newBuilder(mContext).enablePendingPurchases().setListener(this).build()
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        initiatePurchase()
                    } else {
                        showMessage("Error" +result.debugMessage)
                    }
                }

                override fun onBillingServiceDisconnected() {
                }
            })
        }
    }

    @SuppressLint("LongLogTag")
    private fun initiatePurchase() {
        // A single-item query for the product_id subscription; only the first returned SkuDetails
        // is used for the flow.
        val skuList: MutableList<String> = java.util.ArrayList()
        skuList.add(mContext.resources.getString(R.string.product_id))
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        billingClient.querySkuDetailsAsync(
            params.build()
        ) { billingResult, skuDetailsList -> // Process the result.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                if (skuDetailsList != null && skuDetailsList.size > 0) {
                    val flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsList[0])
                        .build()
                    // The outcome arrives asynchronously in onPurchasesUpdated, not here.
                    billingClient.launchBillingFlow(mContext as Activity, flowParams)
                } else {

                    showMessage("SUBSCRIPTIONS Item not Found")

                }
            } else {

                showMessage(" Error " +billingResult.debugMessage)
            }
        }
    }

    /**
     * Runs after acknowledgePurchase completes. On OK it stores the flag as true and recreates the
     * activity on the UI thread; any other response leaves the flag unchanged and shows nothing.
     */
    var ackPurchase =
        AcknowledgePurchaseResponseListener { billingResult ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                showMessage("Subscribed successfully...")
                Log.e("XXX", "Item Purchased")

                val preferences = mContext.getSharedPreferences("PREFERENCE_NAME_VPN", Context.MODE_PRIVATE)
                val editor: SharedPreferences.Editor = preferences.edit()
                editor.putBoolean("ADS12", true)
                editor.apply()

                (mContext as Activity).runOnUiThread {
                    (mContext as Activity).recreate()
                }


            }
        }

    /**
     * Passes the license_key resource, the signed JSON and its signature to
     * Security.verifyPurchase; an IOException counts as an invalid signature.
     */
    private fun verifyValidSignature(signedData: String, signature: String): Boolean {
        return try {
            val base64Key = mContext.getString(R.string.license_key)
             Security.verifyPurchase(base64Key, signedData, signature)
        } catch (e: IOException) {
            return false
        }

    }


    /**
     * Only purchases whose first SKU equals product_id are considered, branching on purchase
     * state. A purchased item must pass the signature check, and a failure returns at once,
     * skipping the rest of the list. An unacknowledged purchase is acknowledged and the flag is
     * set in ackPurchase. An already acknowledged one sets the flag and recreates the activity
     * only while the flag is still false, so repeated calls do not recreate it again.
     */
    fun handlePurchases(purchases: List<Purchase>) {

        for (purchase in purchases) {
            purchase.purchaseState
            Log.e("XXX","IS :  purchase.purchaseState : "+purchase.purchaseState)
            Log.e("XXX","IS :  purchase.purchaseState : "+purchase.orderId)
            Log.e("XXX","IS :  purchase.purchaseState : "+purchase.purchaseTime)
            Log.e("XXX","IS :  purchase.purchaseState : "+purchase.quantity)
            Log.e("XXX","IS :  purchase.purchaseState : "+purchase.skus)
            Log.e("XXX","IS :  purchase.purchaseState : "+purchase.signature)

            if (mContext.getString(R.string.product_id) == purchase.skus[0] && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                // The purchase's original JSON is the signed data checked against its signature.
                val orderId = purchase.originalJson
                val signature = purchase.signature
                if (!verifyValidSignature(orderId, signature)) {

                    showMessage("Invalid SUBSCRIPTIONS")
                    return
                }
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase)
                } else {

                    val preferences: SharedPreferences =
                        mContext.getSharedPreferences("PREFERENCE_NAME_VPN", Context.MODE_PRIVATE)

                    if (!preferences.getBoolean("ADS12", false)) {

                        showMessage("ITEM REMOVE ADS ALREADY SUBSCRIPTIONS")

                        val preferences = mContext.getSharedPreferences("PREFERENCE_NAME_VPN", Context.MODE_PRIVATE)
                        val editor: SharedPreferences.Editor = preferences.edit()
                        editor.putBoolean("ADS12", true)
                        editor.apply()

                        (mContext as Activity).runOnUiThread {
                            (mContext as Activity).recreate()
                        }

                    }

                }

            }else if  (mContext.getString(R.string.product_id) == purchase.skus[0] && purchase.purchaseState == Purchase.PurchaseState.PENDING) {

                // Pending purchases leave the flag untouched until they reach PURCHASED.
                showMessage("Purchase is Pending. Please complete Transaction")

            } else if (mContext.getString(R.string.product_id) == purchase.skus[0] && purchase.purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {

                // An unspecified state clears the flag, the same as having no purchase.
                showMessage("Purchase Status Unknown")
                Log.e("XXX","Purchase Status Unknown")

                val preferences = mContext.getSharedPreferences("PREFERENCE_NAME_VPN", Context.MODE_PRIVATE)
                val editor: SharedPreferences.Editor = preferences.edit()
                editor.putBoolean("ADS12", false)
                editor.apply()


            }
        }
    }

    /**
     * Posting through runOnUiThread lets any billing callback call this whatever thread it runs
     * on.
     */
    private fun showMessage(message: String) {
        (mContext as Activity).runOnUiThread {
            Toast.makeText(
                mContext,
                message,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * OK with a list goes straight to handlePurchases. ITEM_ALREADY_OWNED re-reads cached
     * subscriptions and handles those, so an existing subscription still sets the flag.
     * Cancellation and other errors are ignored.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            val result = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
            val purchases1 = result.purchasesList
            if (purchases1 != null) {
                handlePurchases(purchases1)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
        } else {
        }
    }


    /**
     * Ends only the current client's connection; a later productPurchase finds it not ready and
     * reconnects.
     */
    fun onDestroyBilling(){
        billingClient.endConnection()
    }


    /**
     * Replaces the client with one built from the given context, keeping this object as purchase
     * listener. After setup, whatever its result, it reads cached subscriptions and then requests
     * purchase history. Only an OK history response together with a non-empty cached list keeps
     * the flag; anything else clears it. The history list itself is not examined.
     */
    fun isUserHasSubscription(context: Context) {

         billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build()
        billingClient.startConnection(object : BillingClientStateListener {

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val purchasesResult =
                    billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                billingClient.queryPurchaseHistoryAsync(
                    BillingClient.SkuType.SUBS
                ) { billingResult2, list ->
                    Log.e("XXX","purchasesResult.getPurchasesList():"+purchasesResult.purchasesList)
                    if (billingResult2.responseCode == BillingClient.BillingResponseCode.OK
                        && purchasesResult.purchasesList!!.isNotEmpty()
                    ) {
                        Log.e("XXX","IS : subscription")
                    }else{


                        val preferences=mContext.getSharedPreferences("PREFERENCE_NAME_VPN", Context.MODE_PRIVATE)
                        val editor: SharedPreferences.Editor = preferences.edit()
                        editor.putBoolean("ADS12", false)
                        editor.apply()
                        Log.e("XXX","NOT : subscription")
                    }
                }
            }

            // Only logged; the flag keeps its last value.
            override fun onBillingServiceDisconnected() {
                Log.d("billingprocess", "onBillingServiceDisconnected")
            }
        })
    }
}
