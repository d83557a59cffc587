package com.lorsavex.utils

import android.text.TextUtils
import android.util.Base64
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks the signature Play gives a purchase against the app's license key.
 */
object Security {

    /**
     * The key is an X.509 RSA public key in base64, and the signature is SHA1withRSA over
     * signedData, also in base64. An empty argument or a signature that does not match gives
     * false. A key that can't be read throws IOException.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun verifyPurchase(base64PublicKey: String, signedData: String, signature: String): Boolean {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData)
            || TextUtils.isEmpty(signature)
        ) {
            return false
        }
        val key = readPublicKey(base64PublicKey)
        return try {
            val signatureBytes = Base64.decode(signature, Base64.DEFAULT)
            val verifier = Signature.getInstance("SHA1withRSA")
            verifier.initVerify(key)
            verifier.update(signedData.toByteArray(Charsets.UTF_8))
            verifier.verify(signatureBytes)
        } catch (e: IllegalArgumentException) {
            false
        } catch (e: GeneralSecurityException) {
            false
        }
    }

    @Throws(IOException::class)
    private fun readPublicKey(base64PublicKey: String): PublicKey {
        try {
            val keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT)
            return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyBytes))
        } catch (e: IllegalArgumentException) {
            throw IOException("Invalid key: not base64", e)
        } catch (e: GeneralSecurityException) {
            throw IOException("Invalid key", e)
        }
    }
}
