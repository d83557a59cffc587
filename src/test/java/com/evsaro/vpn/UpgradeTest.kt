/*
 * Checks the upgrade screen, the branches of InAppPurchase.handlePurchases, and
 * Security.verifyPurchase. The branch test feeds built Purchase objects to the handler and waits
 * for each branch's toast while watching the ADS12 flag; the last test signs data with a fresh RSA
 * key to check the SHA1withRSA verification.
 */
package com.evsaro.vpn

import android.content.Context
import android.util.Base64
import android.view.View
import com.android.billingclient.api.Purchase
import com.evsaro.vpn.activities.UpgradeActivity
import com.lorsavex.utils.InAppPurchase
import com.lorsavex.utils.Security
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import java.io.IOException
import java.security.KeyPairGenerator
import java.security.Signature

class UpgradeTest : AppTest() {
    @Test
    fun purchaseButtonOpensUpgradeWhereMonthlyEndsInBillingErrorAndCloseFinishes() {
        val main = startMain()
        main.findViewById<View>(R.id.purchase).performClick()
        val upgrade = next(main, UpgradeActivity::class.java)

        upgrade.findViewById<View>(R.id.txtStatMonthly).performClick()
        // The monthly tap goes through billing and ends in a toast that starts with "Error".
        waitFor("billing error") { ShadowToast.getTextOfLatestToast()?.startsWith("Error") == true }
        upgrade.findViewById<View>(R.id.exit).performClick()
        assertTrue(upgrade.isFinishing)
    }

    @Test
    fun purchaseBranchesShowTheirMessagesAndKeepAds12() {
        val activity = Robolectric.buildActivity(UpgradeActivity::class.java).setup().get()
        val purchases = InAppPurchase(activity)
        val prefs = app.getSharedPreferences("PREFERENCE_NAME_VPN", Context.MODE_PRIVATE)
        // Builds purchase JSON for the app's product; the billing library reads purchaseState 4 as
        // PENDING and other values as PURCHASED.
        val json = { state: Int ->
            """{"productId":"${app.getString(R.string.product_id)}","purchaseState":$state,"purchaseToken":"t"}"""
        }
        val handle = { p: Purchase, message: String ->
            purchases.handlePurchases(listOf(p))
            waitFor(message) { ShadowToast.getTextOfLatestToast() == message }
        }

        // A purchased item the handler rejects shows "Invalid SUBSCRIPTIONS" and writes no ADS12.
        handle(Purchase(json(0), "c2ln"), "Invalid SUBSCRIPTIONS")
        assertFalse(prefs.contains("ADS12"))
        handle(Purchase(json(4), "c2ln"), "Purchase is Pending. Please complete Transaction")
        prefs.edit().putBoolean("ADS12", true).commit()
        // Overriding getPurchaseState reaches the unknown branch, which sets ADS12 to false even
        // though it was true.
        handle(object : Purchase(json(0), "c2ln") {
            override fun getPurchaseState() = PurchaseState.UNSPECIFIED_STATE
        }, "Purchase Status Unknown")
        assertFalse(prefs.getBoolean("ADS12", true))
    }

    @Test
    fun verifyPurchaseChecksSha1WithRsaSignature() {
        // A fresh 1024-bit RSA pair; the public key goes in as Base64 of its encoded form, as
        // verifyPurchase reads it.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        val key = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)
        val data = """{"orderId":"1"}"""
        val sig = Signature.getInstance("SHA1withRSA").run {
            initSign(keys.private); update(data.toByteArray()); Base64.encodeToString(sign(), Base64.NO_WRAP)
        }

        assertTrue(Security.verifyPurchase(key, data, sig))
        // Changed data no longer matches the signature.
        assertFalse(Security.verifyPurchase(key, """{"orderId":"2"}""", sig))
        // An empty key or an empty signature gives false rather than an exception.
        assertFalse(Security.verifyPurchase("", data, sig))
        assertFalse(Security.verifyPurchase(key, data, ""))
        // A key string that is not a valid encoded public key makes verifyPurchase throw
        // IOException.
        assertEquals(IOException::class.java, runCatching { Security.verifyPurchase("AAAA", data, sig) }.exceptionOrNull()?.javaClass)
    }
}
